/*
 * Second text watcher bound to an AccountInputView. It reaches the view's edit fields and
 * class-wide lock and submit flags through the package accessors.
 */
package com.solvodor.business.life.payment.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.edog.ELibrary;

class FClosure2 implements TextWatcher {

	final AccountInputView owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjYw");
	}

	FClosure2(AccountInputView view) {
		owner = view;
	}

	@Override
	public void afterTextChanged(Editable text) {

	}

	@Override
	public void beforeTextChanged(CharSequence seq, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {

	}
}
