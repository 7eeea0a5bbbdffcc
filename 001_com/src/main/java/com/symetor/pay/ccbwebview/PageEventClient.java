package com.symetor.pay.ccbwebview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.edog.ELibrary;

// ===== Page event client =====
final class PageEventClient extends WebViewClient {
    final CCBWebviewActivity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzk2");
    }

    PageEventClient(CCBWebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }
}
