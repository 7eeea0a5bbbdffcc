/*
 * Status listener for the service-staff chat controller that keeps the OnlineChatView given to it;
 * onStatusChanged receives an int status and takes no action.
 */
package com.symetor.onlinechat.view;

import com.symetor.onlineservice.chat.ServiceStaffChatController;
import com.edog.ELibrary;

class OnlineChatView$6 implements ServiceStaffChatController.StatusListener {

	final OnlineChatView chatView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjQy");
	}

	OnlineChatView$6(OnlineChatView chatView) {
		this.chatView = chatView;
	}

	@Override
	public void onStatusChanged(int status) {
	}
}
