/*
 * Saves one MedicalRecord within a BookingContext as a ResultTask. Since saveRecord returns
 * nothing, the task's result is always null.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.business.life.bankmedical.order.BookingContext;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class SaveRecordTask extends ResultTask {
	SaveRecordTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, BookingContext bcx,MedicalRecord record) {
		super(lis);
		this.service = service;
		this.bcx = bcx;
		this.record = record;
	}
	
	protected Object doInBackground() throws FrameworkException {
		service.impl.saveRecord(bcx, record);
		// A null result only means the save returned without throwing. A failed save surfaces as
		// the FrameworkException instead.
		return null;
	}

	final MedicalService2 service;
	final BookingContext bcx;
	final MedicalRecord record;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDQ2");
	}
}
