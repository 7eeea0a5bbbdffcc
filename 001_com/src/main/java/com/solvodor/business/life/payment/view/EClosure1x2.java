/*
 * Background result task linked to an EClosure listener. It passes the result listener to the
 * ResultTask base class. It keeps the payment session and the chosen NY0001Model in final fields,
 * so perform can reach them when the task runs.
 */
package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class EClosure1x2 extends ResultTask {

	final EClosure owner;

	final PaymentSession session;

	final NetBankResult.NY0001Model model;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjU2");
	}

	EClosure1x2(EClosure listener,
			FrameworkCallbacks.ResultListener callback, PaymentSession session,
			NetBankResult.NY0001Model model) {
		super(callback);
		this.owner = listener;
		this.session = session;
		this.model = model;
	}

	@Override
	protected Object perform() throws FrameworkException {
		return null;
	}

}
