/*
 * Click listener holding an OpenAccountPaymentView. onClick is empty, so clicks do nothing.
 */
package com.solvodor.business.life.payment.view;

import android.view.View;

import com.edog.ELibrary;

class C2Closure2 implements View.OnClickListener {
	final OpenAccountPaymentView view;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjQ4");
	}

	C2Closure2(OpenAccountPaymentView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
	}

}
