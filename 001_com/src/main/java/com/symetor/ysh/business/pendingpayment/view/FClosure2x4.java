/*
 * Dialog button listener holding the FClosure2 row action it was created from; FClosure2x4x1
 * refers back to it.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class FClosure2x4 implements DialogUtil.DialogButtonListener {

	final FClosure2 itemAction;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODc4");
	}
	
	FClosure2x4(FClosure2 itemAction) {
		this.itemAction = itemAction;
	}
	
	public void onDialogButtonClicked(Dialog dialog) {
	}
}
