package com.symetor.mobilepay.message;

import com.symetor.payment.PaymentSettings;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

/**
 * 收单平台请求的公共参数：请求流水号、终端流水号、参数签名。
 */
public class AppConfig {

	private static int requestCounter = 0;

	/**
	 * 请求流水号：终端号 + 时间 + 4位序号，如 1201010000000003201507271708200001
	 */
	public static synchronized String serverUrl() {
		requestCounter = (requestCounter + 1) % 10000;
		String seq = "000" + requestCounter;
		return PaymentSettings.merchantId
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ seq.substring(seq.length() - 4);
	}

	public static String getServerAddress() {
		return serverUrl();
	}

	public static String getTerminalId() {
		return serverUrl();
	}

	/**
	 * 终端流水号（6位）
	 */
	public static String nextLogNo() {
		return PaymentSettings.generateTraceNo();
	}

	public static HashMap<String, String> createParams(List<NameValuePair> params) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (NameValuePair nvp : params) {
			map.put(nvp.getName(), nvp.getValue());
		}
		return map;
	}

	/**
	 * 按参数名排序后计算 MD5，放入 MAC 参数。
	 */
	public static void signParams(HashMap<String, String> params) {
		StringBuilder src = new StringBuilder();
		for (java.util.Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			src.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(src.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			params.put("MAC", hex.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
