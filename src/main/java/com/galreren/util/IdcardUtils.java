/*
 * Validates identity card numbers by length, checking the digits, the embedded birth date and, for
 * the 18-character form, a weighted check character.
 */
package com.galreren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验：15 位为旧号（全数字，含 6 位生日 yyMMdd），18 位为新号（17 位数字加校验位，含 8 位生日 yyyyMMdd）
 */
public class IdcardUtils {

	/** 18 位号码前 17 位的加权因子 */
	private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/** 加权和除以 11 的余数对应的校验位 */
	private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing lets a lower-case x pass as the check character.
		String card = idCard.trim().toUpperCase();
		if (card.length() == 15) {
			return card.matches("\\d{15}") && isDate("19" + card.substring(6, 12));
		}
		if (card.length() != 18 || !card.matches("\\d{17}[\\dX]") || !isDate(card.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * POWER[i];
		}
		// Each of the first 17 digits is multiplied by its POWER weight, and the sum mod 11
		// indexes CHECK. For example, a remainder of 2 requires X as the last character.
		return CHECK[sum % 11] == card.charAt(17);
	}

	/** yyyyMMdd 是否为不晚于今天的真实日期 */
	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			// Non-lenient parsing rejects impossible dates such as February 30, and dates after
			// the present moment fail. The string comparison rejects text that sorts before
			// "1900", so years before 1900 fail.
			return date.getTime() <= System.currentTimeMillis() && yyyyMMdd.compareTo("1900") > 0;
		} catch (ParseException e) {
			return false;
		}
	}
}
