/*
 * Click listener for a SelectionView that also keeps the TextView it was created with.
 */
package com.solvodor.business.life.payment.view;

import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;

class GClosure implements View.OnClickListener {

	final SelectionView owner;

	final TextView textView;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjY4");
	}

	GClosure(SelectionView view, TextView textView) {
		owner = view;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {

	}
}
