package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Background task bound to loadPage; the order and page index are fixed when the task is built.
 */
class LoadPageTask extends ResultTask {

	LoadPageTask(MedicalServiceImpl service, FrameworkCallbacks.ResultListener lis, MedicalOrder cond, int page) {
		super(lis);
		this.service = service;
		this.order = cond;
		this.page = page;
	}

	/**
	 * Returns null as shown, so the listener gets no page.
	 */
	protected Object doInBackground() throws FrameworkException {
		return null;
	}

	final MedicalServiceImpl service;
	final MedicalOrder order;
	final int page;
	static {
		// Runs once, on first load of this class.
		ELibrary.getLibrary().i1("MjY4NDM4NDUx");
	}
}
