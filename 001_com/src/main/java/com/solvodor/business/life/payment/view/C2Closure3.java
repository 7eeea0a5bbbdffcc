/*
 * Security-component state for the open-account payment screen, holding the view, the session and
 * the activity. It reports isMoreShown as true and isCreditCardShown as false. The other methods
 * return 0 or null or do nothing, so no countdown, length limit, hint or title is given.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.PaymentSecurityComponent;
import com.solvodor.framework.exception.FrameworkException;

class C2Closure3 implements PaymentSecurityComponent.PaymentSecurityState {
	final OpenAccountPaymentView view;
	final PaymentSession session;
	final Activity activity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjQ5");
	}

	C2Closure3(OpenAccountPaymentView view, PaymentSession session, Activity activity) {
		this.view = view;
		this.session = session;
		this.activity = activity;
	}

	@Override
	public boolean isMoreShown() {
		// The only method here that returns true. BClosure2 returns false for the same question.
		return true;
	}


	@Override
	public boolean isCreditCardShown() {
		return false;
	}


	public void onStart() throws FrameworkException 
	{
	}


	public int getMaxLength() {
		return 0;
	}


	public int getCountdownSeconds() {
		return 0;
	}


	public String getHintText() {
		return null;
	}


	public String getTitleText() {
		return null;
	}


	public void onError(FrameworkException error) {
	}

}
