package com.symetor.ysh.business.pendingpayment.view;

import android.app.Activity;

import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;

/**
 * Base fragment that holds the PendingPaymentData to display and gives it a fixed tag; subclasses
 * read the payment through the protected field.
 */
public class PendingPaymentView extends BaseFragment {
	
	protected PendingPaymentData payment = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODQx");
	}
	
	public PendingPaymentView(PendingPaymentData pendingPayment) {
		// The payment is stored without a null check, so subclasses that read its getters need a
		// non-null payment.
		this.payment = pendingPayment;
		setTag("待缴费记录");
	}

	@Override
	public void onCreate(Activity aty) {
	}
}
