/*
 * Handler owned by one KeyboardPopup; dismissKeyboard sends it message code 201 right after
 * closing the popup window.
 */
package com.symetor.pay.keyboard;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

final class KeyboardHandler extends Handler {

	final KeyboardPopup owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDEx");
	}
	
	@Override
	public final void handleMessage(Message message) {
	}
	
    KeyboardHandler(final KeyboardPopup owner) {
        this.owner = owner;
     }
}
