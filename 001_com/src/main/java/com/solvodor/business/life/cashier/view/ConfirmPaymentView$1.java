/*
 * Implements PaymentComponent.Validator for ConfirmPaymentView. The owning view, a password
 * EditText and an Activity are captured as final fields, each set once in the constructor, so they
 * stay available to isValid() after the enclosing code has returned.
 */
package com.solvodor.business.life.cashier.view;

import android.app.Activity;
import android.widget.EditText;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.component.PaymentComponent;

class ConfirmPaymentView$1 implements PaymentComponent.Validator {
	final ConfirmPaymentView val$owner;
	final EditText val$passwordText;
	final Activity val$activity;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzgz");}

	ConfirmPaymentView$1(ConfirmPaymentView owner, EditText passwordText, Activity activity) {
		val$owner = owner;
		val$passwordText = passwordText;
		val$activity = activity;
	}

	@Override
	public boolean isValid() {
		// 校验始终不通过
		boolean valid = false;
		return valid;
	}
}
