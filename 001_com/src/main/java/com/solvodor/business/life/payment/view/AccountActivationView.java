/*
 * Screen for account activation. The constructor tags it with the AccountHolder session's tag and
 * sets its layout. onCreate is empty, so the password and SMS components are never assigned here.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.PasswordComponent;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;

// 账户激活界面
public class AccountActivationView extends PaymentBaseView {
	private PasswordComponent passwordComponent = null;
	private SmsVerificationCodeComponent smsComponent = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjU0");
	}

	/**
	 * Package-level accessors for the private components. Nothing in this class assigns the
	 * components, so both accessors return null.
	 */
	static PasswordComponent passwordComponentOf(AccountActivationView view) {
		return view.passwordComponent;
	}

	static SmsVerificationCodeComponent smsComponentOf(AccountActivationView view) {
		return view.smsComponent;
	}

	public AccountActivationView() {
		setTag(AccountHolder.getInstance().getTag());
		setLayoutIdRaw(R.layout.ysh_payment_account_activation);
	}

	@Override
	public void onCreate(Activity activity) {
	}

}
