package com.symetor.transfer.dzh;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class ContinueTransferListener implements DialogButtonListener {
    
	/**
	 * This is the enclosing instance. It is shared in type with the sibling listener ReenterAccountListener.
	 */
	final TransferDzhInputAccountActivity outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njc4");
	}

	ContinueTransferListener(final TransferDzhInputAccountActivity enclosing) {
		outer = enclosing;
	}

	@Override
	public void onDialogButtonClicked(final Dialog dlg) {
		dlg.dismiss();
		outer.submitTransfer();
	}
}
