package com.solvodor.framework.util;

import java.io.IOException;
import java.util.Map;

/**
 * 表单提交，经 HttpHelper 发送；应答码不是 200 时抛出 ServerErrorException。
 */
public class HttpClientUtil {

	/**
	 * 非 200 应答，code 为 HTTP 应答码。
	 */
	public static class ServerErrorException extends Exception {

		private static final long serialVersionUID = 1L;

		private final String code;

		public ServerErrorException(String code, String message, Throwable cause) {
			super(message, cause);
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public static String post(String url, Map<String, String> headers, Map<String, String> data)
			throws IOException, ServerErrorException {
		try {
			return HttpHelper.post(url, headers, data);
		} catch (HttpHelper.ServiceException e) {
			throw new ServerErrorException(e.getCode(), e.getMessage(), e);
		}
	}
}
