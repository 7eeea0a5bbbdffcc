/*
 * A Handler holding the VerticalMarqueeTextView it serves. Messages sent to it arrive in
 * handleMessage on the Looper of the thread that created it.
 */
package com.symetor.ui.widget.snackbar;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

class MarqueeHandler extends Handler {

	final VerticalMarqueeTextView view;

	static{
		ELibrary.getLibrary().i1("MjY4NDM3NzI2");
	}

	MarqueeHandler(VerticalMarqueeTextView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
