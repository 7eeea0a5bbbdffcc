/*
 * Runs queryRecord for one QueryRequest as a ResultTask. The MedicalDetail that call returns
 * becomes the task result.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.QueryRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class QueryRecordTask extends ResultTask {

	QueryRecordTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, QueryRequest request) {
		super(lis);
		this.service = service;
		this.request = request;
	}

	/**
	 * Runs the service call; the listener gets its detail object.
	 */
	protected Object doInBackground() throws FrameworkException {
		// The request is read only here, when the task runs, so changes made after construction
		// but before running are sent. Errors pass through.
		return service.impl.queryRecord(request);
	}

	final MedicalService2 service;
	final QueryRequest request;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDQ4");
	}
}
