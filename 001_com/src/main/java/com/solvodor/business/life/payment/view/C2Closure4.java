/*
 * Click listener tied to an OpenAccountPaymentView and its activity. onClick is empty, so a click
 * on any view using this listener has no effect.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class C2Closure4 implements View.OnClickListener {
	final OpenAccountPaymentView view;
	final Activity activity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjUw");
	}

	C2Closure4(OpenAccountPaymentView view, Activity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}

}
