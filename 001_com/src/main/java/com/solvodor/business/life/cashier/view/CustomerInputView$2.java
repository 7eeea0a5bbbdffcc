/*
 * Click listener that captures the owning CustomerInputView together with eight EditText inputs,
 * all assigned once in the constructor, so a single click handler can read every one of them.
 */
package com.solvodor.business.life.cashier.view;

import android.view.View;
import android.widget.EditText;

import com.edog.ELibrary;

class CustomerInputView$2 implements View.OnClickListener {
	final CustomerInputView val$owner;
	final EditText val$editText1;
	final EditText val$editText2;
	final EditText val$editText3;
	final EditText val$editText4;
	final EditText val$editText5;
	final EditText val$editText6;
	final EditText val$editText7;
	final EditText val$editText8;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzg4");}

	/**
	 * Arguments bind by position to editText1 through editText8; because all eight share one type,
	 * swapping two at the call site still compiles and binds the wrong field.
	 */
	CustomerInputView$2(CustomerInputView owner, EditText editText1, EditText editText2, EditText editText3,
			EditText editText4, EditText editText5, EditText editText6, EditText editText7, EditText editText8) {
		val$owner = owner;
		val$editText1 = editText1;
		val$editText2 = editText2;
		val$editText3 = editText3;
		val$editText4 = editText4;
		val$editText5 = editText5;
		val$editText6 = editText6;
		val$editText7 = editText7;
		val$editText8 = editText8;
	}

	@Override
	public void onClick(final View view) {
	}
}
