package com.solvodor.framework.util;

import java.io.IOException;
import java.util.Map;

/**
 * HTTP 请求，经 HttpHelper 发送；应答码不是 200 时抛出 HttpException。
 */
public class HttpUtils {

	private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

	/**
	 * 非 200 应答，code 为 HTTP 应答码。
	 */
	public static class HttpException extends Exception {

		private static final long serialVersionUID = 1L;

		private final String code;

		public HttpException(String code, String message, Throwable cause) {
			super(message, cause);
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * 以表单正文提交。
	 */
	public static String post(String url, Map<String, String> headers, byte[] body) throws IOException, HttpException {
		return send("POST", url, headers, body);
	}

	/**
	 * body 为 null 时 GET，否则 POST 该正文。
	 */
	public static String request(String url, Map<String, String> headers, byte[] body) throws IOException, HttpException {
		return send(body == null ? "GET" : "POST", url, headers, body);
	}

	private static String send(String method, String url, Map<String, String> headers, byte[] body)
			throws IOException, HttpException {
		try {
			return HttpHelper.send(method, url, headers, body, FORM_TYPE);
		} catch (HttpHelper.ServiceException e) {
			throw new HttpException(e.getCode(), e.getMessage(), e);
		}
	}
}
