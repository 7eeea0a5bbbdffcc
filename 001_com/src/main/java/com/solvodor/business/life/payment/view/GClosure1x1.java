/*
 * Option-selection listener for an OptionPopupWindow, holding the GClosure that created it; the
 * chosen NamedValue arrives in onItemSelected.
 */
package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class GClosure1x1 implements OptionPopupWindow.OptionSelectListener {

	final GClosure owner;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjY3");
	}

	GClosure1x1(GClosure listener) {
		owner = listener;
	}

	@Override
	public void onItemSelected(NamedValue item) {

	}
}
