/*
 * Key listener that keeps the OnlineChatView given to it; onKey returns false, so every key event
 * is reported as unconsumed and the view's own key handling still runs.
 */
package com.symetor.onlinechat.view;

import android.view.KeyEvent;
import android.view.View;

import com.edog.ELibrary;

class OnlineChatView$9 implements View.OnKeyListener {

	final OnlineChatView chatView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjQ1");
	}

	OnlineChatView$9(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
