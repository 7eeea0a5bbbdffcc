package com.vellarex.mbs.business.wuhantrafficfine.controller;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice.FineListPage;

/**
 * Defers ElectronicPoliceQueryListener's result and exception to a later run() call; the fields
 * are final, so both are fixed at construction.
 */
class ElectronicPoliceResultRunnable implements Runnable{
	final ElectronicPoliceQueryListener outer;

	final FrameworkException exception;

	final Object result;

	static
	{
		// Runs once, at first class initialization.
		ELibrary.getLibrary().i1("MjY4NDM4ODYy");
	}

	ElectronicPoliceResultRunnable(ElectronicPoliceQueryListener outer, FrameworkException exception, Object result)
	{
		this.outer = outer;
		this.exception = exception;
		this.result = result;
	}

	@Override
	/**
	 * The fines found are listed for payment; the site's message when there are none.
	 */
	public void run()
	{
		ToastUtil.hideProgress();
		if (exception != null) {
			ToastUtil.showMessage(exception.getMessage());
			return;
		}
		FineBill bill = WuhanTrafficFineController.setFineOrder(outer.controller, (FineBill) result);
		FineListPage page = WuhanTrafficFineController.fineQueryOf(outer.controller);
		page.onEvent(bill);
		ActivityManager2.getInstance().openPage(outer.context, page);
	}
}
