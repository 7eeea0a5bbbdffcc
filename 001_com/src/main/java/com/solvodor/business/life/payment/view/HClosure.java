/*
 * Click listener holding the DetailView it serves and that view's Activity, both set once in the
 * constructor.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class HClosure implements View.OnClickListener {

	final DetailView owner;

	final Activity activity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4Njcx");
	}

	HClosure(DetailView view, Activity activity) {
		owner = view;
		this.activity = activity;
	}

	@Override
	public void onClick(View button) {

	}
}
