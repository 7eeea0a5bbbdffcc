package com.symetor.mobilepay.message;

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
		String ret = "请求URL为：\n";
		for(String key : paramsMap.keySet()){
			String value = paramsMap.get(key);
			ret += key;
			ret += "=";
			ret += value;
			ret += "&";
		}
		ret = ret.substring(0, ret.length()-1);
		Logger.logInfo(ret);
		return ret;
	}
}
