/*
 * Dialog button listener that keeps the FClosure2 row action it was built from; FClosure2x2x1
 * refers back to it.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class FClosure2x2 implements DialogUtil.DialogButtonListener {

	final FClosure2 itemAction;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODc0");
	}
	
	FClosure2x2(FClosure2 itemAction) {
		this.itemAction = itemAction;
	}
	
	public void onDialogButtonClicked(Dialog dialog) {
	}
}
