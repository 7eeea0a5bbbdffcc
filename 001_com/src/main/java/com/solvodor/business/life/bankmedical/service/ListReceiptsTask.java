/*
 * Runs listReceipts for one ResponseBody as a ResultTask. The result is the MedicalForm list that
 * the service method returns.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class ListReceiptsTask extends ResultTask {

	ListReceiptsTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, ResponseBody response) {
		super(lis);
		this.service = service;
		this.response = response;
	}

	/**
	 * Runs the service call; the listener gets its form list.
	 */
	protected Object doInBackground() throws FrameworkException {
		// The ResponseBody is the same kind SignedAccountsReloadRunnable fills with hospital and
		// customer data. It is passed on unchanged, and errors are not caught.
		return service.impl.listReceipts(response);
	}

	final MedicalService2 service;
	final ResponseBody response;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDQz");
	}
}
