/*
 * Dialog button listener tied to a TransferInterbankFundCollectionActivity; its click handler is
 * empty, so this listener itself neither dismisses the dialog nor acts on the activity.
 */
package com.symetor.transfer.interbankfundcollection;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class CancelSuccessConfirmListener implements DialogButtonListener {
	final TransferInterbankFundCollectionActivity outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njgx");
	}

	CancelSuccessConfirmListener(TransferInterbankFundCollectionActivity enclosing) {
		outer = enclosing;
	}

	@Override
	public void onDialogButtonClicked(Dialog dialog) {

	}
}
