/*
 * Holds the intercepted URL, Android context and WebView for a handler; the handler classes read
 * the URL and context back through the getters.
 */
package com.symetor.mobile_ccbwebview;

import android.content.Context;
import android.webkit.WebView;

public class InterceptContext {
	private String url;
	private Context context;
	private WebView webView;

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Context getContext() {
		return this.context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
}
