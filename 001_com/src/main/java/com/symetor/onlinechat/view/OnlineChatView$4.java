/*
 * Runnable that stores the OnlineChatView passed to its constructor; its run method takes no
 * action.
 */
package com.symetor.onlinechat.view;

import com.edog.ELibrary;

class OnlineChatView$4 implements Runnable {

	final OnlineChatView chatView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjQw");
	}

	OnlineChatView$4(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public void run() {
	}
}
