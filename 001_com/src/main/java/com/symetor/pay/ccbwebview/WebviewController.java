package com.symetor.pay.ccbwebview;

import android.content.Context;

import com.edog.ELibrary;

/**
 * Keeps the context it was given and an activity created with new, outside the framework's normal
 * way of starting activities.
 */
public final class WebviewController {
    private Context context;
    private CCBWebviewActivity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzky");
    }

    public WebviewController(Context context) {
        this.context = context;
        this.activity = new CCBWebviewActivity();
    }

    public final void openUrl(String url) {
    }

    public final void closeUrl(String url) {
    }
}
