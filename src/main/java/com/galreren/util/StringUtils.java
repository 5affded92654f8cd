/*
 * Static helpers that check strings against regular expressions, parse numbers and dates with
 * fallback values instead of exceptions, round floats to text, colour part of a text, and read
 * package and running-service state from a Context.
 */
package com.galreren.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * null、空串或全是空白都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// Pattern.matches needs the whole string to match, so surrounding spaces, a leading +86 or
		// a twelfth digit all fail.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean checkEmailInput(String email) {
		// At least one dot must follow the @, so an address such as user@host fails.
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 银行卡号：16 到 19 位数字
	 */
	public static boolean checkBankCard(String cardNo) {
		return cardNo != null && Pattern.matches("^\\d{16,19}$", cardNo);
	}

	/**
	 * 含有汉字
	 */
	public static boolean isChinese(String str) {
		// find accepts one such character anywhere, so "abc中" passes; only the basic CJK range
		// U+4E00 to U+9FA5 counts.
		return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
	}

	/**
	 * 非负数字，可带小数
	 */
	public static boolean isNumber(String str) {
		return str != null && Pattern.matches("^\\d+(\\.\\d+)?$", str);
	}

	public static float toFloat(String str) {
		try {
			// The catch also covers a null string, whose trim throws NullPointerException, so
			// null, "" and "abc" all give 0.
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0.0f;
		}
	}

	/**
	 * 解析 "yyyy-MM-dd" 开头的日期（其后的时间不计），无法解析时为 null
	 */
	public static Date toDate2(String str) {
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range day such as the 32nd
			// rolls into the next month instead of failing.
			return new SimpleDateFormat("yyyy-MM-dd").parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static int toInt(String str, int defValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * 四舍五入保留 scale 位小数
	 */
	public static String roundForNumber(float number, int scale) {
		// Going through String.valueOf keeps the float's short decimal text, so 2.675f becomes
		// "2.675" and rounds half up to "2.68"; toPlainString avoids exponent notation.
		return new BigDecimal(String.valueOf(number)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String formatToTwo(float number) {
		return roundForNumber(number, 2);
	}

	/**
	 * start 到 end 的文字显示为 colorId 的颜色
	 */
	public static SpannableString setSpannableStringColor(String str, int start, int end, Resources res, int colorId) {
		SpannableString span = new SpannableString(str);
		span.setSpan(new ForegroundColorSpan(res.getColor(colorId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static PackageInfo getAPPVersionCode(Context context) {
		try {
			// This returns the whole PackageInfo, not a version code; if the package is not found,
			// the result is an empty PackageInfo with default fields rather than null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Each running service's full class name is compared with className. Since Android
				// O, getRunningServices lists only the caller's own services.
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
