/*
 * Click listener keeping an AccountInputView and its Activity, both set in the constructor, for
 * use on a button press.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class FClosure3 implements View.OnClickListener {

	final AccountInputView owner;

	final Activity activity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjYx");
	}

	FClosure3(AccountInputView view, Activity activity) {
		owner = view;
		this.activity = activity;
	}

	@Override
	public void onClick(View button) {

	}
}
