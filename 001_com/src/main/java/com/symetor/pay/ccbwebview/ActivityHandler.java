package com.symetor.pay.ccbwebview;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

/**
 * Uses the no-argument Handler constructor, so it binds to the looper of the thread that creates
 * the activity.
 */
final class ActivityHandler extends Handler {
    final CCBWebviewActivity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzk0");
    }

    ActivityHandler(CCBWebviewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // back and forward take clicks only while the page has somewhere to go
        activity.backButton.setClickable(activity.webView.canGoBack());
        activity.forwardButton.setClickable(activity.webView.canGoForward());
    }
}
