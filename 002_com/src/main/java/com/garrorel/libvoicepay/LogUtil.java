package com.garrorel.libvoicepay;

import android.util.Log;

/**
 * Log output of the voice-pay library, under the tag "libvoicepay" unless a tag is given.
 */
class LogUtil {

	private static final String TAG = "libvoicepay";

	static void debug(String msg) {
		Log.d(TAG, msg);
	}

	static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}
}
