/*
 * Focus listener that KeyboardPopup.showKeyboard sets on the input EditText, replacing any focus
 * listener set before, since a View holds only one; FocusRunnable keeps a reference back to it.
 */
package com.symetor.pay.keyboard;

import android.view.View;

import com.edog.ELibrary;

final class FocusChangeListener implements View.OnFocusChangeListener {

	final KeyboardPopup owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDEz");
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
	}

	
    FocusChangeListener(final KeyboardPopup owner) {
        this.owner = owner;
    }
}
