/*
 * Click listener tied to an AccountActivationView and its activity. onClick is empty, so clicks on
 * any view using it do nothing.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class DClosure2 implements View.OnClickListener {
	final AccountActivationView view;
	final Activity activity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjUz");
	}

	DClosure2(AccountActivationView view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}

}
