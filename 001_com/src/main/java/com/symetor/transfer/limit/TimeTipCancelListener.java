/*
 * Dialog button listener for a TransferTimeChecker prompt: the click dismisses the dialog and then
 * calls onCancel on the callback given at construction, so the caller learns of the cancel once
 * the dialog is gone.
 */
package com.symetor.transfer.limit;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class TimeTipCancelListener implements DialogButtonListener {
	final TransferTimeChecker outer;
	final TransferTimeChecker.TransferCallback callback;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njc0");
	}

	TimeTipCancelListener(TransferTimeChecker transferTimeChecker, TransferTimeChecker.TransferCallback timeCheckCallback) {
		outer = transferTimeChecker;
		callback = timeCheckCallback;
	}

	@Override
	public void onDialogButtonClicked(Dialog dialog) {
		dialog.dismiss();
		callback.onCancel();
	}
}
