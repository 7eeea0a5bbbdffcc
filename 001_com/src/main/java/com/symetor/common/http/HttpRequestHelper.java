/*
 * Runs HTTP requests by handing each request to its own execute method and returning that
 * HttpResult unchanged. The Android context is stored in a static field, so each construction
 * replaces the one context that all instances share. The private send, merge, query and header
 * helpers return null, and execute does not call them.
 */
package com.symetor.common.http;

import android.content.Context;

import com.edog.ELibrary;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public class HttpRequestHelper {

	private static Context context = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzc4");
	}

	public HttpRequestHelper(Context context) {
		this.context = context;
	}

	/**
	 * A null request throws NullPointerException here.
	 */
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

	private String buildQuery(StringBuffer buffer,Map<String, String> mergeParams) {
		return null;
	}

	private Map<String, List<String>> parseHeaders(Header[] headers) {
		return null;
	}
}
