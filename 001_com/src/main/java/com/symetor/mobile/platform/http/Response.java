package com.symetor.mobile.platform.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 网络应答
 */
public class Response {

	private final byte[] body;
	private final Header[] headers;

	public Response(HttpResponse response) throws IOException {
		this.headers = response.getAllHeaders();
		this.body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
	}

	public byte[] asBytes() {
		return body;
	}

	public Header[] getHeaders() {
		return headers;
	}

	/**
	 * @param charset 字符集
	 * @param isISO_GBK 应答按 ISO-8859-1 传来的 GBK 文本时为 true
	 */
	public String asString(String charset, boolean isISO_GBK) throws UnsupportedEncodingException {
		if (isISO_GBK) {
			return new String(new String(body, "ISO-8859-1").getBytes("ISO-8859-1"), "GBK");
		}
		return new String(body, charset == null ? "UTF-8" : charset);
	}
}
