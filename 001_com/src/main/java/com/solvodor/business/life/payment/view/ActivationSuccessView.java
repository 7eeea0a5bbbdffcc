/*
 * Fragment shown after account activation; the constructor tags it with the shared AccountHolder
 * view tag and selects the activation-success layout.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;

public class ActivationSuccessView extends PaymentBaseView {

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjU4");
	}

	public ActivationSuccessView() {
		setTag(AccountHolder.getInstance().getViewTag());
		setLayoutIdRaw(R.layout.ysh_payment_account_activationsuccess);
	}

	@Override
	public void onCreate(Activity papaya) {

	}
}
