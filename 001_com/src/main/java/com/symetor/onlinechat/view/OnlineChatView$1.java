/*
 * Online-status listener for the chat controller that keeps the OnlineChatView given to it;
 * onStatusChanged receives an int status and takes no action.
 */
package com.symetor.onlinechat.view;

import com.symetor.onlineservice.controller.ChatController;
import com.edog.ELibrary;

class OnlineChatView$1 implements ChatController.OnlineStatusListener {

	final OnlineChatView chatView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjM3");
	}

	OnlineChatView$1(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public void onStatusChanged(int status) {
	}
}
