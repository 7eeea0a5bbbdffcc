/*
 * Starts CCBWebviewActivity to show a URL and can finish the activity the controller was built
 * with. openUrl passes the URL as the url extra that onCreate reads; closeUrl acts only when the
 * context is an Activity and does not use its url argument.
 */
package com.symetor.pay.ccbwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.edog.ELibrary;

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

    /** opens url in a cashier page */
    public final void openUrl(String url) {
        Intent intent = new Intent(context, activity.getClass());
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** closes the cashier page the controller was given (an interceptor's context) */
    public final void closeUrl(String url) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
