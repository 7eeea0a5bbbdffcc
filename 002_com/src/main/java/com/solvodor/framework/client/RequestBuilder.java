package com.solvodor.framework.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GET 请求地址：基础地址加 UTF-8 编码的查询参数。
 */
public class RequestBuilder {

	private String baseUrl = "";
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	/**
	 * 完整的请求地址。
	 */
	public String build() {
		StringBuilder url = new StringBuilder(baseUrl);
		char separator = baseUrl.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					url.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return url.toString();
	}
}
