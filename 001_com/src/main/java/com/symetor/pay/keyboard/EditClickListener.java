/*
 * Click listener that KeyboardPopup.showKeyboard installs on the input EditText, keeping the popup
 * as owner; ClickRunnable keeps a reference back to it.
 */
package com.symetor.pay.keyboard;

import android.view.View;

import com.edog.ELibrary;

final class EditClickListener implements View.OnClickListener {

	final KeyboardPopup owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDE1");
	}
	
	@Override
	public final void onClick(View view) {
	}

    EditClickListener(final KeyboardPopup owner) {
        this.owner = owner;
    }
}
