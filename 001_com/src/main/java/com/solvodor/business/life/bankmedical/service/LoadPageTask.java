/*
 * Loads one page of DoctorInfo entries for a MedicalOrder as a ResultTask. The constructor's cond
 * argument is stored as order.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class LoadPageTask extends ResultTask {

	LoadPageTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, MedicalOrder cond, int page) {
		super(lis);
		this.service = service;
		this.order = cond;
		this.page = page;
	}

	/**
	 * Runs the service call; the listener gets its page.
	 */
	protected Object doInBackground() throws FrameworkException {
		// One task covers one page: page is final and never advanced here, so paging means
		// building a task per page.
		return service.impl.loadPage(order, page);
	}

	final MedicalService2 service;
	final MedicalOrder order;
	final int page;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDUx");
	}
}
