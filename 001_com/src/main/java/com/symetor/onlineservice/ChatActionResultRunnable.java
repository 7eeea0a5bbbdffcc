/*
 * Delivers a framework action's outcome to the listener's ConnectCallback on the chat manager's
 * handler: an exception goes to onException, otherwise onSuccess; the result object itself is
 * never forwarded.
 */
package com.symetor.onlineservice;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

class ChatActionResultRunnable implements Runnable {
	final ChatActionResultListener callback;
	final FrameworkException exception;
	final Object result;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3MjYy");
	}
	
	ChatActionResultRunnable(ChatActionResultListener callback, FrameworkException exception, Object result) {
		this.callback = callback;
		this.exception = exception;
		this.result = result;
	}
	
	@Override
	public void run() {
		if(this.exception != null) {
			if(this.callback.callback != null) {
				this.callback.callback.onException(this.exception);
			} else {
				// With no callback, failures are only logged, tagged with the manager's class name
				// and the action.
				Logger.warn(this.callback.chatManager.getClass().getSimpleName(), "Failed to perform action[" + this.callback.action + "]", this.exception);
			}
		} else if(this.callback.callback != null) {
			this.callback.callback.onSuccess();
		}
	}

}
