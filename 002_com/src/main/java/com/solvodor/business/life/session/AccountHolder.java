/*
 * Holds one lazily created PaymentSession shared across callers; synchronization prevents
 * duplicate creation.
 */
package com.solvodor.business.life.session;

import com.solvodor.business.life.PaymentSession;

public class AccountHolder {

	private static PaymentSession instance = null;

	public static synchronized PaymentSession getInstance() {
		if (instance == null) {
			instance = new PaymentSession();
		}

		return instance;
	}

}
