/*
 * Wraps one getDetail call for a single MedicalSession so it can run as a ResultTask, reporting to
 * the listener passed to the constructor.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class GetDetailTask extends ResultTask {

	GetDetailTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, MedicalSession session) {
		super(lis);
		this.service = service;
		this.session = session;
	}

	/**
	 * Runs the service call; the listener gets its form.
	 */
	protected Object doInBackground() throws FrameworkException {
		// Calls through the service's impl object. A FrameworkException is not caught here and
		// goes back to ResultTask as thrown.
		return service.impl.getDetail(session);
	}

	final MedicalService2 service;
	final MedicalSession session;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDQ0");
	}
}
