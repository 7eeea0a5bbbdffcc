/*
 * Dialog button listener holding a FingerprintManagerMenuActivity; its click handler has an empty
 * body, so this listener itself neither dismisses the dialog nor changes the activity.
 */
package com.symetor.touchID.fingerprintManager;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class VerifySwitchOnDialogListener implements DialogButtonListener {
	final FingerprintManagerMenuActivity outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NjY3");
	}

	VerifySwitchOnDialogListener(FingerprintManagerMenuActivity enclosing) {
		outer = enclosing;
	}

	@Override
	public void onDialogButtonClicked(Dialog dialog) {

	}
}
