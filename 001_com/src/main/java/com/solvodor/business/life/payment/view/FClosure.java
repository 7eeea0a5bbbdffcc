/*
 * Text watcher bound to an AccountInputView. Through the owner and the package-level accessors,
 * its callbacks can reach the view's fields and shared static flags.
 */
package com.solvodor.business.life.payment.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.edog.ELibrary;

class FClosure implements TextWatcher {

	final AccountInputView owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjU5");
	}

	FClosure(AccountInputView view) {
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
			int after) {

	}
}
