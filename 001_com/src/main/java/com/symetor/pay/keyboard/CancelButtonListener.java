/*
 * Click listener for the keyboard's cancel button; KeyboardPopup.showKeyboard creates a new one on
 * every call, holding that popup as owner.
 */
package com.symetor.pay.keyboard;

import android.view.View;

import com.edog.ELibrary;

final class CancelButtonListener implements View.OnClickListener {

	final KeyboardPopup owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDE4");
	}
	
	@Override
	public final void onClick(View v) {
	}

    CancelButtonListener(final KeyboardPopup owner) {
        this.owner = owner;
    }
}
