/*
 * Confirm listener that holds the AAWaitForPayActivity.DialogBroadReceiver it was built for. Its
 * doConfirm takes no action when the dialog is confirmed.
 */
package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog2;
import com.edog.ELibrary;

class DialogReceiverConfirmListener implements ConfirmDialog2.ConfirmListener {

	static {
		ELibrary.getLibrary().i1("MTU1");
	}
	
	final AAWaitForPayActivity.DialogBroadReceiver receiver;

	DialogReceiverConfirmListener(AAWaitForPayActivity.DialogBroadReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void doConfirm(Dialog dialog) {
	}
}
