/*
 * Dialog button listener whose click only dismisses the dialog passed in, leaving the held
 * TransferDzhConCardActivity as it is.
 */
package com.symetor.transfer.dzh;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class NoticeDismissListener implements DialogButtonListener {
    
	final TransferDzhConCardActivity outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njc2");
	}

	NoticeDismissListener(final TransferDzhConCardActivity enclosing) {
		outer = enclosing;
	}

	@Override
	public void onDialogButtonClicked(final Dialog dlg) {
		dlg.dismiss();
	}
	
}
