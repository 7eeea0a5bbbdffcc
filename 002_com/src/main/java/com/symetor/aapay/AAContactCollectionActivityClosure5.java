/*
 * Listener for ConfirmDialog that keeps the activity it was created with. doConfirm and doCancel
 * each receive the Dialog that raised the event.
 */
package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog;
import com.edog.ELibrary;

class AAContactCollectionActivityClosure5 implements ConfirmDialog.ConfirmDialogListener {
	final AAContactCollectionActivity activity;

	static {
		ELibrary.getLibrary().i1("Njk=");
	}

	AAContactCollectionActivityClosure5(AAContactCollectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void doConfirm(Dialog dialog) {
	}

	@Override
	public void doCancel(Dialog dialog) {
	}
}
