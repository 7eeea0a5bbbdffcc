/*
 * Abstract base for floating overlay views that holds a root layout, a message callback and a
 * Handler on the main looper, so visibility changes are posted to the UI thread whichever thread
 * calls.
 */
package com.symetor.onlineservice.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

/**
 * 浮层控件
 * 
 */
public abstract class BaseFlowView {
	private static final String TAG = BaseFlowView.class.getSimpleName();

	protected LinearLayout rootLayout;

	protected MessageAdapter callback = null;

	protected Handler handler = new Handler(Looper.getMainLooper());

	static String getTag() {
		return TAG;
	}

	public void dispatchVisibility(final Activity activity, final boolean visible) {
		handler.post(new VisibilityDispatchRunnable(this, visible));
	}
}
