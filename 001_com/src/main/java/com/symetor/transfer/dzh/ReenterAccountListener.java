package com.symetor.transfer.dzh;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class ReenterAccountListener implements DialogButtonListener {
    
	/**
	 * This is the enclosing instance. It is shared in type with the sibling listener ContinueTransferListener.
	 */
	final TransferDzhInputAccountActivity outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njc3");
	}

	ReenterAccountListener(final TransferDzhInputAccountActivity enclosing) {
		outer = enclosing;
	}

	/**
	 * This overrides DialogButtonListener even without the annotation, because the signature
	 * matches.
	 */
	public void onDialogButtonClicked(final Dialog dlg) {
		dlg.dismiss();
	}
}
