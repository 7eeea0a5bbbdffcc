/*
 * Runs requestToken for one BankReply as a ResultTask. The returned String becomes the task
 * result.
 */
package com.solvodor.business.life.bankmedical.service;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.BankReply;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class RequestTokenTask extends ResultTask {

	RequestTokenTask(MedicalService2 service, FrameworkCallbacks.FieldListener lis, BankReply reply) {
		super(lis);
		this.service = service;
		this.reply = reply;
	}

	/**
	 * Runs the service call; the listener gets its token string.
	 */
	protected Object doInBackground() throws FrameworkException {
		// The BankReply is passed on as constructed. A FrameworkException from impl propagates to
		// ResultTask without handling here.
		return service.impl.requestToken(reply);
	}

	final MedicalService2 service;
	final BankReply reply;
	static {
		ELibrary.getLibrary().i1("MjY4NDM4NDQ5");
	}
}
