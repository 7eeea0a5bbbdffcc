package com.symetor.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 进程内保存服务器下发的cookie(按名称), 请求时拼成Cookie请求头
 */
public class CookieJar {

	private static final CookieJar instance = new CookieJar();

	private final Map<String, String> cookies = new LinkedHashMap<String, String>();

	private long timestamp;

	public static CookieJar getInstance() {
		return instance;
	}

	public synchronized Map<String, String> getCookies() {
		return new LinkedHashMap<String, String>(cookies);
	}

	/**
	 * @param setCookie Set-Cookie头的值, 如 "JSESSIONID=abc; Path=/"
	 */
	public synchronized void put(String setCookie) {
		String pair = setCookie.split(";")[0].trim();
		int index = pair.indexOf('=');
		if (index <= 0) {
			return;
		}
		cookies.put(pair.substring(0, index), pair);
	}

	public synchronized String buildCookieHeader() {
		StringBuilder sb = new StringBuilder();
		for (String pair : cookies.values()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(pair);
		}
		return sb.toString();
	}

	public synchronized void clear() {
		cookies.clear();
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
