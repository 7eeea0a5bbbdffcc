/*
 * Text watcher that keeps the OnlineChatView it was built with; afterTextChanged,
 * beforeTextChanged and onTextChanged all take no action, so edits to the watched text trigger
 * nothing here.
 */
package com.symetor.onlinechat.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.edog.ELibrary;

class OnlineChatView$8 implements TextWatcher {

	final OnlineChatView chatView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjQ0");
	}

	OnlineChatView$8(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
