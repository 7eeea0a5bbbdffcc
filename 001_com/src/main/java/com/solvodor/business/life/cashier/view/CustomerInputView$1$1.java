/*
 * OptionPopupWindow selection listener that keeps the enclosing CustomerInputView$1 click
 * listener, so a chosen NamedValue can reach that listener's owner and text view.
 */
package com.solvodor.business.life.cashier.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class CustomerInputView$1$1 implements OptionPopupWindow.OptionSelectListener {
	final CustomerInputView$1 val$clickListener;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzg2");}

	CustomerInputView$1$1(CustomerInputView$1 clickListener) {
		val$clickListener = clickListener;
	}

	@Override
	public void onItemSelected(final NamedValue item) {
	}
}
