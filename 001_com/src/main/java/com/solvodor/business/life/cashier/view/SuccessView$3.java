/*
 * Click listener holding only the owning SuccessView, whose static show and popupWindowOf helpers
 * expose private members.
 */
package com.solvodor.business.life.cashier.view;

import android.view.View;

import com.edog.ELibrary;

class SuccessView$3 implements View.OnClickListener {
	final SuccessView val$owner;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzk3");}

	SuccessView$3(SuccessView owner) {
		val$owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
