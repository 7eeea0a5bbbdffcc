/*
 * Dialog button listener that keeps the FClosure2 row action it was created from, giving access to
 * that row's adapter and position.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

class FClosure2x1 implements DialogUtil.DialogButtonListener {

	final FClosure2 itemAction;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODcx");
	}
	
	FClosure2x1(FClosure2 itemAction) {
		this.itemAction = itemAction;
	}
	
	public void onDialogButtonClicked(Dialog arg0) {
	}	
}
