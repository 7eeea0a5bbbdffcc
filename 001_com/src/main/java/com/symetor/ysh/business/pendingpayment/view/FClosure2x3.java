/*
 * Dialog button listener holding the FClosure2 row action it was created from, which gives access
 * to that row's adapter and position.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class FClosure2x3 implements DialogUtil.DialogButtonListener {

	final FClosure2 itemAction;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODc1");
	}
	
	FClosure2x3(FClosure2 itemAction) {
		this.itemAction = itemAction;
	}
	
	public void onDialogButtonClicked(Dialog dialog) {
	}
}
