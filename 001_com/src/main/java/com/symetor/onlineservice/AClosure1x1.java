package com.symetor.onlineservice;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

class AClosure1x1 implements Runnable {
	final AClosure callback;
	final FrameworkException exception;
	final Object result;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3MjYy");
	}
	
	AClosure1x1(AClosure callback, FrameworkException exception, Object result) {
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
				Logger.warn(this.callback.chatManager.getClass().getSimpleName(), "Failed to perform action[" + this.callback.action + "]", this.exception);
			}
		}
	}

}
