/*
 * Bundles one PendingPaymentData item, the UserInfo it belongs to and an int state into a single
 * object. PendingPaymentService.submitItemAsync and PendingPaymentService2.submitItem take that
 * object whole.
 */
package com.symetor.ysh.business.pendingpayment.holder;

import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.edog.ELibrary;
import com.solvodor.framework.model.UserInfo;

public class PendingPaymentItemHolder {
	private PendingPaymentData item = null;
	private UserInfo request = null;
	/**
	 * Starts at -1, unlike the record holder's state, which starts at 1.
	 */
	private int state = -1;

	static {
		// Runs once, when the class is first loaded and before any instance exists, passing a
		// fixed string to ELibrary's i1.
		ELibrary.getLibrary().i1("MjY4NDM3Nzg1");
	}

	public PendingPaymentData getItem() {
		return null;
	}

	public void setItem(PendingPaymentData item) {
	}

	public UserInfo getRequest() {
		return null;
	}

	public void setRequest(UserInfo request) {
	}

	public int getState() {
		return 0;
	}

	public void setState(int state) {
	}
}
