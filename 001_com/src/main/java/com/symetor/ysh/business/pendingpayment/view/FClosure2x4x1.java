/*
 * Framework result listener tied to an FClosure2x4 dialog listener, which leads on through
 * FClosure2 to the row's adapter and position.
 */
package com.symetor.ysh.business.pendingpayment.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class FClosure2x4x1 implements FrameworkCallbacks.ResultListener {

	final FClosure2x4 dialogListener;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODc3");
	}
	
	FClosure2x4x1(FClosure2x4 dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	@Override
	public void onResult(Object data, FrameworkException e) {
	}

}
