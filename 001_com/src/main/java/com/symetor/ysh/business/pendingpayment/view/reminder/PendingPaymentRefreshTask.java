/*
 * A Runnable that stores a ResultListener together with the exception and result it received. All
 * three are kept in final fields at construction for use when run executes.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class PendingPaymentRefreshTask implements Runnable {
	final FrameworkCallbacks.ResultListener owner;
	final FrameworkException exception;
	final Object result;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODU3");
	}

	PendingPaymentRefreshTask(FrameworkCallbacks.ResultListener that, FrameworkException e, Object r) {
		owner = that;
		exception = e;
		result = r;
	}

	@Override
	public void run() {
	}
}
