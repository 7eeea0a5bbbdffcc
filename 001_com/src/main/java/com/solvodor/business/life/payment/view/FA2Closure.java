/*
 * Text watcher for one EditText, paired with an AccountInputView.InputStateHolder. The three
 * TextWatcher callbacks can reach the holder's state and last-length fields through its static
 * helpers.
 */
package com.solvodor.business.life.payment.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.edog.ELibrary;

class FA2Closure implements TextWatcher {

	final AccountInputView.InputStateHolder holder;

	final EditText text;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjY0");
	}

	FA2Closure(AccountInputView.InputStateHolder holder, EditText text) {
		this.holder = holder;
		this.text = text;
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before,
			int after) {

	}
}
