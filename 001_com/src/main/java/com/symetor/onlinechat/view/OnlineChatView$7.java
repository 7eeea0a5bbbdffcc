/*
 * Click listener that keeps the OnlineChatView given at construction; onClick takes no action on
 * the view it receives.
 */
package com.symetor.onlinechat.view;

import android.view.View;

import com.edog.ELibrary;

class OnlineChatView$7 implements View.OnClickListener {

	final OnlineChatView chatView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjQz");
	}

	OnlineChatView$7(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public void onClick(View v) {
	}
}
