/*
 * Runnable that captures an FClosure2x4x1 result listener and a FrameworkException, so both are
 * available when run executes.
 */
package com.symetor.ysh.business.pendingpayment.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class FClosure2x4x1x1 implements Runnable {

	final FClosure2x4x1 resultListener;
	/**
	 * The constructor does not check this value, so it may be null.
	 */
	final FrameworkException e;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODc2");
	}
	
	FClosure2x4x1x1(FClosure2x4x1 resultListener, FrameworkException e) {
		this.resultListener = resultListener;
		this.e = e;
	}
	
	@Override
	public void run() {
	}
}
