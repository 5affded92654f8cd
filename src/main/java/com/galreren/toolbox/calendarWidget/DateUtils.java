/*
 * Date helpers. Each call builds a new SimpleDateFormat or Calendar in the default locale and time
 * zone.
 */
package com.galreren.toolbox.calendarWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期的格式化、解析和按天加减
 */
public class DateUtils {

	/** 当前日期按 pattern 格式化，如 "yyyy-MM-dd" */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 按 pattern 解析日期文本，无法解析时为 null */
	public static Date getDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** date 加上 days 天（负数为向前） */
	public static Date addDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add carries over into months and years, so adding 1 day to Jan 31 gives Feb 1.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
