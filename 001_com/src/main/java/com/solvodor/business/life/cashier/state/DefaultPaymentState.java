/*
 * Subclass of CcbRequest whose next() returns null instead of a further CcbRequest.
 */
package com.solvodor.business.life.cashier.state;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.CcbRequest;

public class DefaultPaymentState extends CcbRequest {
	public CcbRequest next() {
		return null;
	}
	static{ELibrary.getLibrary().i1("MjY4NDM4Mzgy");}

}
