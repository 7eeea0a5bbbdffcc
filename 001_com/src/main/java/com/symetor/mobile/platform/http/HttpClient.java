package com.symetor.mobile.platform.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 平台网络客户端：带请求头与 Cookie 的 GET/POST
 */
public class HttpClient {

	private final String charset;
	private HashMap<String, String> headers = new HashMap<String, String>();
	private CookieStore cookieStore = new BasicCookieStore();

	public HttpClient(String charset) {
		this.charset = charset == null ? "UTF-8" : charset;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void setCookie(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public CookieStore getCookie() {
		return cookieStore;
	}

	public Response get(String url) throws HttpException {
		return execute(new HttpGet(url));
	}

	public Response post(String url, ArrayList<BasicNameValuePair> params) throws HttpException {
		HttpPost post = new HttpPost(url);
		try {
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, charset));
			}
		} catch (Exception e) {
			throw new HttpException(e);
		}
		return execute(post);
	}

	private Response execute(HttpRequestBase request) throws HttpException {
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				request.setHeader(e.getKey(), e.getValue());
			}
		}
		DefaultHttpClient client = new DefaultHttpClient();
		client.setCookieStore(cookieStore);
		try {
			return new Response(client.execute(request));
		} catch (Exception e) {
			throw new HttpException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
