/*
 * Bundles one PaymentCallback with the result and FrameworkException of a single call into a
 * Runnable, so handling that outcome can be queued and run later.
 */
package com.vellarex.mbs.business.action;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class PaymentCallbackTask implements Runnable {

	final PaymentCallback callback;
	final FrameworkException exception;
	final Object result;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODQw");
	}
	
	PaymentCallbackTask(
			PaymentCallback callback,
			FrameworkException exception, Object result) {
		this.callback = callback;
		this.exception = exception;
		this.result = result;
	}
	
	@Override
	public void run() {
	}
	
}
