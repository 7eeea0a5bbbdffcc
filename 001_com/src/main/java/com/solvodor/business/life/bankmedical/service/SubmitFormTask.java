/*
 * Runs submitForm for one PatientInfo as a ResultTask. The ClaimGroup it returns becomes the task
 * result.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.PatientInfo;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class SubmitFormTask extends ResultTask {

	SubmitFormTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, PatientInfo patient) {
		super(lis);
		this.service = service;
		this.patient = patient;
	}

	/**
	 * Runs the service call; the listener gets its claim group.
	 */
	protected Object doInBackground() throws FrameworkException {
		// The patient object is kept by reference and read only when the task runs. Errors
		// propagate to ResultTask uncaught.
		return service.impl.submitForm(patient);
	}

	final MedicalService2 service;
	final PatientInfo patient;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDQ1");
	}
}
