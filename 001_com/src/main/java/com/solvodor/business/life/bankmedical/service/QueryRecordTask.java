package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Background task bound to queryRecord, carrying the query request.
 */
class QueryRecordTask extends ResultTask {

	QueryRecordTask(MedicalServiceImpl service, FrameworkCallbacks.ResultListener lis, QueryRequest request) {
		super(lis);
		this.service = service;
		this.request = request;
	}

	/**
	 * Returns null as shown, so the listener gets no detail object.
	 */
	protected Object doInBackground() throws FrameworkException {
		return null;
	}

	final MedicalServiceImpl service;
	final QueryRequest request;
	static {
		// Runs once, on first load of this class.
		ELibrary.getLibrary().i1("MjY4NDM4NDQ4");
	}
}
