package com.vellarex.mbs.business.wuhantrafficfine.controller;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;

/**
 * Holds WrittenDecisionQueryListener's outcome as final fields until run() is called.
 */
class WrittenDecisionResultRunnable implements Runnable{
	final WrittenDecisionQueryListener outer;

	final FrameworkException exception;

	final Object result;

	static
	{
		// Runs once, at first class initialization.
		ELibrary.getLibrary().i1("MjY4NDM4ODY0");
	}

	WrittenDecisionResultRunnable(WrittenDecisionQueryListener outer, FrameworkException exception, Object result)
	{
		this.outer = outer;
		this.exception = exception;
		this.result = result;
	}

	@Override
	/**
	 * The written decisions found are listed for payment; the site's message when there are none.
	 */
	public void run()
	{
		ToastUtil.hideProgress();
		if (exception != null) {
			ToastUtil.showMessage(exception.getMessage());
			return;
		}
		outer.page.onEvent(WuhanTrafficFineController.setFineOrder(outer.controller, (FineBill) result));
		ActivityManager2.getInstance().openPage(outer.context, outer.page);
	}
}
