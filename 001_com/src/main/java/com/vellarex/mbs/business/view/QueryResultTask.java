/*
 * Runnable carrying one QueryCallback together with the result and FrameworkException it received,
 * so handling that outcome can be deferred and run later.
 */
package com.vellarex.mbs.business.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class QueryResultTask implements Runnable {

	final QueryCallback callback;
	final FrameworkException exception;
	final Object result;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODQ4");
	}
	
	QueryResultTask(
			QueryCallback callback,
			FrameworkException exception, Object result) {
		this.callback = callback;
		this.exception = exception;
		this.result = result;
	}
	
	@Override
	public void run() {
	}
	
}
