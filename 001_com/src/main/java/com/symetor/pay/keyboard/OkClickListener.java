/*
 * Click listener for the OK button in the keyboard's bar; KeyboardPopup.showKeyboard creates a new
 * one on every call, holding that popup as owner.
 */
package com.symetor.pay.keyboard;

import android.view.View;

import com.edog.ELibrary;

final class OkClickListener implements View.OnClickListener {

	final KeyboardPopup owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDE3");
	}
	
	@Override
	public final void onClick(View v) {
	}

    OkClickListener(final KeyboardPopup owner) {
        this.owner = owner;
    }
}
