package com.solvodor.framework.util;

import java.io.IOException;
import java.util.Map;

/**
 * 按请求对象发送 HTTP 请求：data 为完整的请求地址（GET），应答按 charset 解码；
 * 应答码不是 200 时抛出 StatusException。
 */
public class HttpSender {

	public static class Request {
		private String data;
		private Map<String, String> headers;
		private String charset = "UTF-8";

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public Map<String, String> getHeaders() {
			return headers;
		}

		public void setHeaders(Map<String, String> headers) {
			this.headers = headers;
		}

		public String getCharset() {
			return charset;
		}

		public void setCharset(String charset) {
			this.charset = charset;
		}
	}

	public static class Response {
		private final String text;

		Response(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	/**
	 * 服务端返回的非 200 应答，code 为 HTTP 应答码。
	 */
	public static class StatusException extends Exception {
		private static final long serialVersionUID = 1L;
		private final String code;

		public StatusException(String code, String message) {
			super(message);
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public static Response send(Request request) throws IOException, StatusException {
		try {
			return new Response(HttpHelper.send("GET", request.getData(), request.getHeaders(), null, null,
					request.getCharset()));
		} catch (HttpHelper.ServiceException e) {
			throw new StatusException(e.getCode(), e.getMessage());
		}
	}
}
