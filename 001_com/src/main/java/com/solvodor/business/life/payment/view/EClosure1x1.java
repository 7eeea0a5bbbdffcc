/*
 * Response callback with no result value, holding the EClosure listener it was created for.
 */
package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

class EClosure1x1 extends FrameworkCallbacks.ResponseCallback<Void> {

	final EClosure owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjU1");
	}

	EClosure1x1(EClosure listener) {
		owner = listener;
	}

	@Override
	protected void onSuccess(Void result) {

	}
}
