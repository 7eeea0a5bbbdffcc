/*
 * SMS code options for the account activation screen, holding the view, the activity, the session
 * and two bank replies. The constructor converts the NY0005 reply's seconds into a number and a
 * two-digit text. The option methods give empty answers: no request, zero resends and countdown,
 * and a null phone and hint.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class DClosure implements SmsVerificationCodeComponent.SmsVerificationOptions {
	final AccountActivationView view;
	final NetBankResult.NY0005Model model;
	final Activity activity;
	final NetBankResult.NY0001Model sourceModel;
	final PaymentSession session;
	int counter;
	int seconds;
	String secondsText;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjUy");
	}

	DClosure(AccountActivationView view, NetBankResult.NY0005Model model, Activity activity,
			NetBankResult.NY0001Model sourceModel, PaymentSession session) {
		this.view = view;
		this.model = model;
		this.activity = activity;
		this.sourceModel = sourceModel;
		this.session = session;
		counter = 0;
		// Unlike BClosure2, there is no catch here, so a missing or non-numeric seconds value
		// makes the constructor throw NumberFormatException. For "7", secondsText becomes "07".
		seconds = Integer.parseInt(this.model.seconds);
		// 不足两位时补零
		secondsText = seconds < 10 ? "0" + seconds : Integer.toString(seconds);
	}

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

	public void onError(FrameworkException error) {
	}
}
