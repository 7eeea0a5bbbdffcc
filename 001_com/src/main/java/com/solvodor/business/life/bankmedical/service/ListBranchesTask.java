/*
 * Runs listBranches for one MedicalResult as a ResultTask, so the ClaimNode list reaches the
 * listener given at construction.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class ListBranchesTask extends ResultTask {

	ListBranchesTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, MedicalResult result) {
		super(lis);
		this.service = service;
		this.result = result;
	}

	/**
	 * Runs the service call; the listener gets its node list.
	 */
	protected Object doInBackground() throws FrameworkException {
		// The MedicalResult is kept by reference, so changes made to it before the task runs reach
		// this call. Errors propagate uncaught.
		return service.impl.listBranches(result);
	}

	final MedicalService2 service;
	final MedicalResult result;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDUw");
	}
}
