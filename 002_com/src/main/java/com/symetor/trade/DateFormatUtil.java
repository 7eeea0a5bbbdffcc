/*
 * Normalizes a date or date-time string to slash-separated form: slashes, dashes, spaces and
 * colons are stripped first, then anything longer than 8 characters is parsed with the long
 * date-time pattern and anything shorter with the year-month-day pattern; null or empty input
 * returns an empty string.
 */
package com.symetor.trade;

import android.annotation.SuppressLint;

import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 时间转换工具类
 * 去掉分隔符后，将长于8位的时间转为yyyy/MM/dd HH:mm:SS格式，其余转为yyyy/MM/dd格式
 */
public class DateFormatUtil {

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(String date) {
		String resultNew = "";
		
		if (AppHelper.isNullOrEmpty(date)) {
			return resultNew;
		}
		
		resultNew = date.replace("/", "");
		resultNew = resultNew.replace("-", "");
		resultNew = resultNew.replace(" ", "");
		resultNew = resultNew.replace(":", "");
		
		try {
			if (resultNew.length() > 8) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmSS");
				SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy/MM/dd HH:mm:SS");
				resultNew = sdfNew.format(sdf.parse(resultNew));
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy/MM/dd");
				resultNew = sdfNew.format(sdf.parse(resultNew));
			}
		} catch (ParseException e) {
			// On a parse failure the log is the only signal, and the caller gets back the
			// separator-free string rather than the original input.
			Logger.error(e.toString());
		}
		
		return resultNew;
	}
}
