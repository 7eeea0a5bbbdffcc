/*
 * A result listener that keeps the View.OnClickListener passed to its constructor in the final
 * field owner. Its static initializer makes one ELibrary call when the class is loaded.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class RemindEditPeriodListener implements FrameworkCallbacks.ResultListener {
	final View.OnClickListener owner;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODUw");
	}

	RemindEditPeriodListener(View.OnClickListener that) {
		owner = that;
	}

	@Override
	public void onResult(Object result, FrameworkException exception) {
	}
}
