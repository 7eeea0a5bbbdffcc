/*
 * Tracks page loads for CCBWebviewActivity. When a page starts or finishes, it sets the activity's
 * pageLoading flag, shows or hides the spinner, and posts an empty message so ActivityHandler
 * refreshes back and forward clickability. Link navigation is first offered to the activity's
 * interceptUrl.
 */
package com.symetor.pay.ccbwebview;

import android.graphics.Bitmap;
import android.view.View;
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
        activity.pageLoading = false;
        activity.progressBar.setVisibility(View.GONE);
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        activity.pageLoading = true;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.handler.sendEmptyMessage(0);
    }

    // a URL no interceptor takes loads in the page
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true in every case tells the WebView not to navigate on its own, so an
        // intercepted URL stays unloaded.
        if (!activity.interceptUrl(url)) {
            webView.loadUrl(url);
        }
        return true;
    }
}
