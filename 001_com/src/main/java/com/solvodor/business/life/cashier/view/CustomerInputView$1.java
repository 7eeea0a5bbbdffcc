/*
 * Click listener that stores the owning CustomerInputView and a TextView, both fixed at
 * construction, for use when the view is clicked.
 */
package com.solvodor.business.life.cashier.view;

import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;

class CustomerInputView$1 implements View.OnClickListener {
	final CustomerInputView val$owner;
	final TextView val$textView;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzg3");}

	CustomerInputView$1(CustomerInputView owner, TextView textView) {
		val$owner = owner;
		val$textView = textView;
	}

	@Override
	public void onClick(final View view) {
	}
}
