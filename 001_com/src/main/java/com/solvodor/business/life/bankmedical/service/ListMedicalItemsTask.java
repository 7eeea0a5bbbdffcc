/*
 * Runs listMedicalItems for one OrderMarker as a ResultTask, handing the returned ClaimHeader list
 * back as the task result.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.OrderMarker;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class ListMedicalItemsTask extends ResultTask {

	ListMedicalItemsTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, OrderMarker marker) {
		super(lis);
		this.service = service;
		this.marker = marker;
	}

	/**
	 * Runs the service call; the listener gets its item list from this task.
	 */
	protected Object doInBackground() throws FrameworkException {
		// Goes through the service's impl object, so the MedicalService2 passed in must have impl
		// set by the time the task runs. Exceptions pass straight through.
		return service.impl.listMedicalItems(marker);
	}


	final MedicalService2 service;
	final OrderMarker marker;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDQ3");
	}
}
