package com.symetor.utils;

import android.app.Activity;

public class ActivityUtils {

	/**
	 * True when the page can no longer show anything: missing, finishing or destroyed.
	 */
	public static boolean isUnavailable(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}
}
