/*
 * Dialog button listener holding an item action listener of
 * TransferInterbankFundCollectionActivity; its click handler is empty, so this listener alone
 * neither dismisses the dialog nor acts on the item.
 */
package com.symetor.transfer.interbankfundcollection;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class DeleteConfirmListener implements
		DialogButtonListener {
	final TransferInterbankFundCollectionActivity.ItemActionListener outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njgz");
	}

	DeleteConfirmListener(
			TransferInterbankFundCollectionActivity.ItemActionListener enclosing) {
		outer = enclosing;
	}

	@Override
	public void onDialogButtonClicked(Dialog dialog) {

	}
}
