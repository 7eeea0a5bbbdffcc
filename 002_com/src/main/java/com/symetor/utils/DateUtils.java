/*
 * Formats a date with a caller-supplied SimpleDateFormat pattern: the current date, the date
 * shifted by days or months, or this week's Saturday. The other methods forward to these four.
 * Each call builds its own formatter, so no formatter state is shared between calls.
 */
package com.symetor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * @desc 日期工具类
 */
public class DateUtils {

	/**
	 * @desc 格式化当前日期
	 * @param pattern
	 *            日期格式
	 * @return 返回格式化后的当前日期
	 */
	public static String formatNow(String pattern) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(currentTime);
	}

	/**
	 * @desc 距当前日期后的某n天的日期
	 * @param days
	 *            天数
	 * @param pattern
	 *            日期格式
	 * @return 返回格式化后的有效日期
	 */
	public static String formatDaysFromNow(int days, String pattern) {
		Calendar cal = Calendar.getInstance();
		// Calendar.add carries across month and year ends and accepts negative offsets; 3 days
		// after the 30th of a 31-day month is the 2nd of the next month.
		cal.add(Calendar.DATE, days);
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(cal.getTime());
	}

	/**
	 * @desc 距当前日期后的某n个月的日期
	 * @param months
	 *            月数
	 * @param pattern
	 *            日期格式
	 * @return 返回格式化后的有效日期
	 */
	public static String formatMonthsFromNow(int months, String pattern) {
		Calendar cal = Calendar.getInstance();
		// The day is clamped to the target month's length, so January 31 plus one month gives
		// February 28 or 29.
		cal.add(Calendar.MONTH, months);
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(cal.getTime());
	}

	/**
	 * @desc 格式化本周六
	 * @param pattern
	 *            日期格式
	 * @return 返回格式化后的本周六日期
	 */
	public static String formatSaturday(String pattern) {
		Calendar cal = Calendar.getInstance();
		// The week is defined by the default locale's first day. On a Sunday in a Sunday-first
		// locale this gives the coming Saturday; in a Monday-first locale it gives the previous
		// day.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(cal.getTime());
	}

	// 同义名（调用方使用的名字），行为同上面四个方法。

	public static String getCurrentDate(String pattern) {
		return formatNow(pattern);
	}

	public static String formatToday(String pattern) {
		return formatNow(pattern);
	}

	public static String formatCurrentDate(String pattern) {
		return formatNow(pattern);
	}

	public static String getDateByDayOffset(int days, String pattern) {
		return formatDaysFromNow(days, pattern);
	}

	public static String getDateByMonthOffset(int months, String pattern) {
		return formatMonthsFromNow(months, pattern);
	}

	/** 外汇挂单日期选择的上限：本周六（外汇市场周六休市） */
	public static String getEndDate(String pattern) {
		return formatSaturday(pattern);
	}

	public static String formatMaxDate(String pattern) {
		return formatSaturday(pattern);
	}

	public static String formatRangeEndDate(String pattern) {
		return formatSaturday(pattern);
	}
}
