/*
 * Runs listCards for one MedicalOrder as a ResultTask. The returned list of BookingSlot objects is
 * the task's result for the listener.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class ListCardsTask extends ResultTask {

	ListCardsTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, MedicalOrder order) {
		super(lis);
		this.service = service;
		this.order = order;
	}

	/**
	 * Runs the service call; the listener gets its slot list.
	 */
	protected Object doInBackground() throws FrameworkException {
		// Nothing is caught or converted: a FrameworkException from impl leaves doInBackground
		// unchanged.
		return service.impl.listCards(order);
	}


	final MedicalService2 service;
	/**
	 * Read only when the task runs, not copied at construction.
	 */
	final MedicalOrder order;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDUy");
	}
}
