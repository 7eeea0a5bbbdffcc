/*
 * Framework result listener that keeps the View.OnClickListener it was created with; loading the
 * class also passes a fixed string to the ELibrary instance.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class DClosure2x1 implements FrameworkCallbacks.ResultListener {

	/**
	 * Final, so the listener reference is fixed for this object's lifetime.
	 */
	final View.OnClickListener listener;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODY3");
	}
	
	DClosure2x1(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onResult(Object data, FrameworkException e) {
	}

}
