/*
 * Response callback for string bodies that keeps the enclosing FaqView$1 listener and a
 * ChatMessage2 passed at construction; its onSuccess override takes no action on the body.
 */
package com.symetor.onlinechat.view;

import com.symetor.onlinechat.ChatMessage2;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

class FaqView$1$1 extends FrameworkCallbacks.ResponseCallback<String> {

	final FaqView$1 itemClickListener;
	final ChatMessage2 chatMessage;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjUy");
	}

	FaqView$1$1(FaqView$1 e, ChatMessage2 chatmessage2) {
		super();
		itemClickListener = e;
		chatMessage = chatmessage2;
	}

	@Override
	protected void onSuccess(String body) {
	}

}
