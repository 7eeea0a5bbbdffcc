/*
 * Executes requests by delegating to HttpRequest.execute and returning its result. The context is
 * held in a static field that each constructor call replaces for every instance. The helpers for
 * session tags and response logging take a RequestContext rather than a connection config. Like
 * the send and parsing helpers, they return null or do nothing, and execute does not call them.
 */
package com.symetor.common.http;

import android.content.Context;

import com.edog.ELibrary;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

public class HttpSession {

	private static Context context = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzgx");
	}

	public HttpSession(Context context) {
		this.context = context;
	}

	public HttpResult execute(HttpRequest request) {
		return request.execute();
	}

	/**
	 * Returns false whatever string is passed.
	 */
	public static boolean isAllowed(String netbanking) {
		return false;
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

	private static String buildSessionTag(RequestContext requestContext) {
		return null;
	}

	private void logResponse(HttpResponse response, RequestContext requestContext) {
	}
}
