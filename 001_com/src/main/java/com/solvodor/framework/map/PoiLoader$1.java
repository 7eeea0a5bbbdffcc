/*
 * Handler bound to the Looper given at construction, so its messages are handled on that Looper's
 * thread.
 */
package com.solvodor.framework.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.edog.ELibrary;

final class PoiLoader$1 extends Handler {
	static {
		ELibrary.getLibrary().i1("MjY4NDM4Njk2");
	}

	PoiLoader$1(Looper paramLooper) {
		super(paramLooper);
	}

	public void handleMessage(Message paramMessage) {
	}
}
