/*
 * A bundle of the intercepted URL, host context and WebView that the web activity fills and passes
 * by reflection to a handler's doIntercept.
 */
package com.symetor.mobile_ccbwebview;

import android.content.Context;
import android.webkit.WebView;

public class InterceptPayload {
	private String url;
	private Context context;
	private WebView webView;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
}
