/*
 * Click listener tied to an ActivationSuccessView and its Activity, both fixed by the constructor
 * for use when clicked.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class EClosure implements View.OnClickListener {

	final ActivationSuccessView owner;

	final Activity activity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjU3");
	}

	EClosure(ActivationSuccessView view, Activity activity) {
		owner = view;
		this.activity = activity;
	}

	@Override
	public void onClick(View confirm) {

	}
}
