/*
 * Runnable holding the OnlineChatView given at construction; calling run takes no action on it.
 */
package com.symetor.onlinechat.view;

import com.edog.ELibrary;

class OnlineChatView$3 implements Runnable {

	final OnlineChatView chatView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjM5");
	}

	OnlineChatView$3(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public void run() {
	}
}
