/*
 * Key listener that KeyboardPopup.showKeyboard sets on the input EditText; onKey returning false
 * tells Android the event was not consumed, so the view's own key handling still runs.
 */
package com.symetor.pay.keyboard;

import android.view.KeyEvent;
import android.view.View;

import com.edog.ELibrary;

final class KeyboardKeyListener implements View.OnKeyListener {
	final KeyboardPopup owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDEy");
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}

    KeyboardKeyListener(final KeyboardPopup owner) {
        this.owner = owner;
    }
}
