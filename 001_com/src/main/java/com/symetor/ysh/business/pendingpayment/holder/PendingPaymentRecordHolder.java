/*
 * Bundles one PendingPaymentItem record with its UserInfo and an int state.
 * PendingPaymentService.submitRecordAsync and PendingPaymentService2.submitRecord take it as one
 * argument.
 */
package com.symetor.ysh.business.pendingpayment.holder;

import com.symetor.ysh.business.pendingpayment.model.PendingPaymentItem;
import com.edog.ELibrary;
import com.solvodor.framework.model.UserInfo;

public class PendingPaymentRecordHolder {
	private PendingPaymentItem record = null;
	private UserInfo request = null;
	/**
	 * Starts at 1, unlike the item holder's state, which starts at -1.
	 */
	private int state = 1;

	static {
		// Runs once at class load, before any holder is built.
		ELibrary.getLibrary().i1("MjY4NDM3Nzg2");
	}

	public PendingPaymentItem getRecord() {
		return null;
	}

	public void setRecord(PendingPaymentItem record) {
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
