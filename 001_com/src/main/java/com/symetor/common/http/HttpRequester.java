/*
 * Runs HTTP requests by passing each request to its own execute method and returning that result
 * unchanged. The context field is static, so every new instance overwrites the context that all
 * instances see. Beside the private send, merge, query and header helpers, it has package-level
 * static helpers that take a ConnectionConfig for a device tag, connection and SSL settings and
 * response logging. Each of these returns null or does nothing, and execute reaches none of them.
 */
package com.symetor.common.http;

import android.content.Context;

import com.edog.ELibrary;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public class HttpRequester {

	private static Context context = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzc3");
	}

	public HttpRequester(Context context) {
		this.context = context;
	}

	public HttpResult execute(HttpRequest request) {
		return request.execute();
	}

	private HttpResult sendGet(HttpRequest request) {
		return null;
	}

	private HttpResult sendPost(HttpRequest request) {
		return null;
	}

	private List<NameValuePair> mergeParams(List<NameValuePair> params, Map<String, String> mergeParams) {
		return null;
	}

	/**
	 * 为请求添加参数
	 */
	private String buildQuery(StringBuffer buffer, Map<String, String> mergeParams) {
		return null;
	}

	private Map<String, List<String>> parseHeaders(Header[] headers) {
		return null;
	}

	/**
	 * These static, package-private helpers can be called without an instance by other classes in
	 * the same package.
	 */
	static String buildDeviceTag(ConnectionConfig config) {
		return null;
	}

	static void applyConnectionSettings(HttpURLConnection conn, ConnectionConfig config) {
	}

	static void applySslSettings(HttpsURLConnection sslConn, ConnectionConfig config) {
	}

	static void logResponse(HttpResponse response, ConnectionConfig config) {
	}

	/**
	 * Returns false for every argument, including null.
	 */
	public static boolean isAllowed(String netbanking) {
		return false;
	}
}
