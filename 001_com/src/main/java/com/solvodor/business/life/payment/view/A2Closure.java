package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.message.SmsRequest;
import com.solvodor.framework.exception.FrameworkException;

/**
 * SMS code options for the account payment confirm screen. It captures the view, the request and
 * the session passed in when it is created.
 */
class A2Closure implements SmsVerificationCodeComponent.SmsVerificationOptions {
	final AccountPaymentConfirmView view;
	final SmsRequest request;
	final PaymentSession session;

	static {
		// Runs once, when the class is first initialized.
		ELibrary.getLibrary().i1("MjY4NDM4NjM5");
	}

	A2Closure(AccountPaymentConfirmView view, SmsRequest request, PaymentSession session) {
		this.view = view;
		this.request = request;
		this.session = session;
	}

	/**
	 * All option getters below return zero or null, meaning no maximum length, no title text, no
	 * hint text and no countdown.
	 */
	public void requestCode() throws FrameworkException 
	{
	}
	
	
	public int getMaxResends() {
		return 0;
	}


	public String getPhoneNumber() {
		return null;
	}


	public String getHint() {
		return null;
	}


	public int getCountdownSeconds() {
		return 0;
	}


	/**
	 * Errors are dropped here. The component is given nothing back.
	 */
	public void onError(FrameworkException error) {
	}

}
