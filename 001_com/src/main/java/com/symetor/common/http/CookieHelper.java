package com.symetor.common.http;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 把响应中的Set-Cookie存入CookieJar
 */
public class CookieHelper {

	public static void saveCookies(HttpResponse response, ResponseMode mode) {
		if (response == null) {
			return;
		}
		for (Header header : response.getHeaders("Set-Cookie")) {
			CookieJar.getInstance().put(header.getValue());
		}
	}

	public static void saveCookies(Map<String, List<String>> headers) {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			if (entry.getKey() != null && "Set-Cookie".equalsIgnoreCase(entry.getKey())) {
				for (String value : entry.getValue()) {
					CookieJar.getInstance().put(value);
				}
			}
		}
	}
}
