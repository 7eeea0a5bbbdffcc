/*
 * Login callback that keeps the FClosure2 row action and the View involved, so both are still
 * reachable when onComplete fires.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.service.SsoController;

class FClosure2x5 implements SsoController.LoginCallback {

	final FClosure2 itemAction;
    /**
     * The View is captured at construction and fixed for this object's lifetime.
     */
    final View view;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODc5");
	}
	
	FClosure2x5(FClosure2 itemAction, View view) {
		this.itemAction = itemAction;
		this.view = view;
	}
	
	public void onComplete() {
	}
}
