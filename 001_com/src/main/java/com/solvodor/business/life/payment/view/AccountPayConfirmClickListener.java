/*
 * Submit handler of the account payment confirmation screen. It stores the typed SMS code in the
 * session, shows a loading indicator, and hands the view's payment flow to PaymentRequestManager.
 * An AccountPayResultCallback opens the result page.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.util.ToastUtil;

class AccountPayConfirmClickListener implements View.OnClickListener {
	final AccountPaymentConfirmView view;
	final Activity activity;
	final PaymentSession session;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjQx");
	}

	AccountPayConfirmClickListener(AccountPaymentConfirmView view, Activity activity, PaymentSession session) {
		this.view = view;
		this.activity = activity;
		this.session = session;
	}

	/**
	 * Pays with the SMS code typed in.
	 */
	@Override
	public void onClick(View v) {
		// The code is trimmed and saved as the session's reserved3 value before confirmBill is
		// called. A null SMS component or code would throw here.
		session.setReserved3(AccountPaymentConfirmView.smsComponentOf(view).getSmsVerificationCode().trim());
		// AccountPayResultCallback.onFinish hides this indicator again.
		ToastUtil.showLoading();
		PaymentRequestManager.getInstance().confirmBill(AccountPaymentConfirmView.detailOf(view), new AccountPayResultCallback(this));
	}

}
