/*
 * Handles clicks on the activity's back, forward and refresh buttons, telling them apart by the
 * view ids 1, 2 and 3 set in onCreate. After each click it posts a message so ActivityHandler
 * updates which navigation buttons are clickable.
 */
package com.symetor.pay.ccbwebview;

import android.view.View;

import com.edog.ELibrary;

// ===== Toolbar click listener =====
final class ToolbarClickListener implements View.OnClickListener {
    final CCBWebviewActivity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzkz");
    }

    ToolbarClickListener(CCBWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case 1:
                if (activity.webView.canGoBack()) {
                    activity.webView.goBack();
                }
                break;
            case 2:
                if (activity.webView.canGoForward()) {
                    activity.webView.goForward();
                }
                break;
            case 3:
                // Refresh doubles as stop: during a load it stops and clears pageLoading at once,
                // so the next click reloads instead of stopping again.
                if (activity.pageLoading) {
                    activity.webView.stopLoading();
                    activity.pageLoading = false;
                } else {
                    activity.webView.reload();
                }
                break;
            default:
                break;
        }
        // Sent for every click, unknown ids included, so ActivityHandler re-reads canGoBack and
        // canGoForward after any history change.
        activity.handler.sendEmptyMessage(0);
    }
}
