package com.solvodor.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 表单提交（UTF-8），返回应答正文；应答码不是 200 时抛出 ServiceException。
 */
public class HttpHelper {

	private static final int TIMEOUT = 45000;

	/**
	 * 服务端返回的非 200 应答，code 为 HTTP 应答码（701、702 表示需要登录）。
	 */
	public static class ServiceException extends Exception {

		private static final long serialVersionUID = 1L;

		private final String code;

		public ServiceException(String code, String message) {
			super(message);
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * 以表单方式提交 data。
	 */
	public static String post(String url, Map<String, String> headers, Map<String, String> data)
			throws IOException, ServiceException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return post(url, headers, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/**
	 * 提交已编码的正文。
	 */
	public static String post(String url, Map<String, String> headers, String body, String contentType)
			throws IOException, ServiceException {
		return send("POST", url, headers, body.getBytes("UTF-8"), contentType);
	}

	/**
	 * 发送请求：body 为 null 时用给定方法无正文发送，否则写出正文。
	 */
	public static String send(String method, String url, Map<String, String> headers, byte[] body, String contentType)
			throws IOException, ServiceException {
		return send(method, url, headers, body, contentType, "UTF-8");
	}

	/**
	 * 发送请求，应答正文按 charset 解码。
	 */
	public static String send(String method, String url, Map<String, String> headers, byte[] body, String contentType,
			String charset) throws IOException, ServiceException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					if (entry.getValue() != null) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new ServiceException(String.valueOf(code), "HTTP " + code + " " + conn.getResponseMessage());
			}
			return read(conn.getInputStream(), charset);
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int count;
			while ((count = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, count);
			}
			return buffer.toString(charset);
		} finally {
			in.close();
		}
	}
}
