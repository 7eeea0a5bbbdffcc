/*
 * Click listener tied to a KeyboardController; owner is package-visible, so other classes in this
 * package can reach the controller through the listener.
 */
package com.symetor.pay.keyboard;

import android.view.View;

import com.edog.ELibrary;

final class ControllerClickListener implements View.OnClickListener {
	final KeyboardController owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDIy");
	}
	
	@Override
	public final void onClick(View v) {
	}

    ControllerClickListener(final KeyboardController owner) {
        this.owner = owner;
     }
}
