/*
 * Click listener holding a SelectionView and the Activity it was built with, both fixed by the
 * constructor.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class GClosure2 implements View.OnClickListener {

	final SelectionView owner;

	final Activity activity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjY5");
	}

	GClosure2(SelectionView view, Activity activity) {
		owner = view;
		this.activity = activity;
	}

	@Override
	public void onClick(View button) {

	}
}
