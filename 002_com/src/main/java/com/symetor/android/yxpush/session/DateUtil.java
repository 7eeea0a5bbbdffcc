package com.symetor.android.yxpush.session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送会话用的时间格式(yyyy-MM-dd HH:mm:ss)与间隔
 */
public class DateUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date) {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
	}

	public static String formatDate(Date date) {
		return format(date);
	}

	/**
	 * 空或无法解析时返回1970-01-01, 即视为很久以前
	 */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
		} catch (Exception e) {
			return new Date(0);
		}
	}

	/**
	 * 两个时间相差的秒数(later - earlier)
	 */
	public static long diffSeconds(Date later, Date earlier) {
		return (later.getTime() - earlier.getTime()) / 1000;
	}
}
