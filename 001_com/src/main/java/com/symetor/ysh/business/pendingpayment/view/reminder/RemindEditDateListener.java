/*
 * An OptionPopupWindow selection listener that keeps the View.OnClickListener passed to its
 * constructor in the final field owner. Its static initializer calls ELibrary when the class
 * loads.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class RemindEditDateListener implements OptionPopupWindow.OptionSelectListener {
	final View.OnClickListener owner;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODQ2");
	}

	RemindEditDateListener(View.OnClickListener that) {
		owner = that;
	}

	@Override
	public void onItemSelected(NamedValue item) {
	}
}
