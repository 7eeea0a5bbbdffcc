/*
 * Loads one page of MedicalRecord items for a BookingContext as a ResultTask, passing the page
 * number through unchanged.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.BookingContext;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class LoadItemsPageTask extends ResultTask {

	LoadItemsPageTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, BookingContext bcx, int page) {
		super(lis);
		this.service = service;
		this.bcx = bcx;
		this.page = page;
	}

	/**
	 * Runs the service call; the listener gets its page.
	 */
	protected Object doInBackground() throws FrameworkException {
		// page is fixed at construction and sent as given, so a task fetches exactly one page. The
		// next page needs a new task.
		return service.impl.loadItemsPage(bcx, page);
	}

	final MedicalService2 service;
	final BookingContext bcx;
	final int page;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDUz");
	}
}
