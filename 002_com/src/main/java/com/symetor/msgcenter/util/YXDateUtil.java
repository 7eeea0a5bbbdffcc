package com.symetor.msgcenter.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间格式转换
 */
public class YXDateUtil {

	/**
	 * 按格式解析时间，解析失败返回null
	 */
	public static Date getDateByString(String time, String pattern) {
		if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		try {
			return format.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按格式输出时间，时间为空返回空串
	 */
	public static String getStrByDate(Date date, String pattern) {
		if (date == null || TextUtils.isEmpty(pattern)) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
