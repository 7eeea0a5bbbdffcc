/*
 * Adapts a framework result callback for one chat action, carrying the manager, optional
 * ConnectCallback and action name so the outcome can be reported later.
 */
package com.symetor.onlineservice;

import com.symetor.onlineservice.connection.ConnectCallback;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class ChatActionResultListener implements FrameworkCallbacks.ResultListener {
	final ChatManager chatManager;
	final ConnectCallback callback;
	final String action;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3MjYz");
	}
	
	ChatActionResultListener(ChatManager chatManager, ConnectCallback callback, String action) {
		this.chatManager = chatManager;
		this.callback = callback;
		this.action = action;
	}
	
	@Override
	public void onResult(Object result, FrameworkException exception) {
		// Posts instead of handling inline so the callback runs on the handler's thread, not the
		// framework's.
		this.chatManager.handler.post(new ChatActionResultRunnable(this, exception, result));
	}

}
