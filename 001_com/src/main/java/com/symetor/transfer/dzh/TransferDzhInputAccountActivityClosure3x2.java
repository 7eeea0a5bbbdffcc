package com.symetor.transfer.dzh;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class TransferDzhInputAccountActivityClosure3x2 implements DialogButtonListener {
    
	/**
	 * This is the enclosing instance. It is shared in type with the sibling listener Closure3x1.
	 */
	final TransferDzhInputAccountActivity outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njc4");
	}

	TransferDzhInputAccountActivityClosure3x2(final TransferDzhInputAccountActivity enclosing) {
		outer = enclosing;
	}

	@Override
	public void onDialogButtonClicked(final Dialog dlg) {
		dlg.dismiss();
		outer.submitTransfer();
	}
}
