/*
 * Joins every map entry into key=value pairs separated by '&', escaping each value with Uri.encode
 * and leaving keys as they are, then logs and returns the result; e.g. {a="x y"} gives "a=x%20y".
 * Entry order follows HashMap iteration, and an empty map yields an empty string.
 */
package com.symetor.mobilepay.message;

import android.net.Uri;

import java.util.HashMap;

import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.payment.PaymentSettings;

/**
 * 请求URL生成类
 */
public class RequestUrlBuilder {
	private static int counter = 0;
	public static boolean logEnabled = true;
	static PbocBsp crypto = PbocBspFactory.create(PaymentSettings.cardChannel );
	/**
	 * 生成请求URL,URL中包含请求参数
	 */
	public static String buildRequestUrl(HashMap<String,String> paramsMap){
		String ret = "";
		for(String key : paramsMap.keySet()){
			String value = paramsMap.get(key);
			ret += key;
			ret += "=";
			ret += Uri.encode(value);
			ret += "&";
		}
		if(ret.length() > 0){
			ret = ret.substring(0, ret.length()-1);
		}
		Logger.logInfo("请求URL为：\n" + ret);
		return ret;
	}
}
