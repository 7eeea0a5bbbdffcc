/*
 * Runs queryRecords for one RequestHeader as a ResultTask, so a paged MedicalResult list reaches
 * the listener.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.RequestHeader;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class QueryRecordsTask extends ResultTask {

	QueryRecordsTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, RequestHeader header) {
		super(lis);
		this.service = service;
		this.header = header;
	}

	/**
	 * Runs the service call; the listener gets its paged result.
	 */
	protected Object doInBackground() throws FrameworkException {
		// No page argument is given, so the header alone decides what the service returns. A
		// FrameworkException leaves this method uncaught.
		return service.impl.queryRecords(header);
	}

	final MedicalService2 service;
	final RequestHeader header;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDU0");
	}
}
