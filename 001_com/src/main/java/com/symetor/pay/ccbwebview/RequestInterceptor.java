/*
 * Carries the context, URL and web view for one intercepted link; interceptUrl in
 * CCBWebviewActivity fills a new instance for each matching prefix and passes it to that
 * interceptor's doIntercept.
 */
package com.symetor.pay.ccbwebview;

import android.content.Context;
import android.webkit.WebView;

import com.edog.ELibrary;

public final class RequestInterceptor {
    private String url;
    private Context context;
    private WebView webView;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzk3");
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setWebView(WebView webView) {
        this.webView = webView;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
