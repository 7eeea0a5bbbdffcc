/*
 * Copies a payment-type choice from the option popup into the activity. It stores the PaymentType
 * value, then shows the item's name in the activity's payment-type view.
 */
package com.vellarex.mbs.business.wuhantrafficfine;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

/**
 * Same shape as AreaSelectListener, but bound to WuhanTrafficFineActivity.
 */
class PaymentTypeSelectListener implements OptionPopupWindow.OptionSelectListener{
	final WuhanTrafficFineActivity outer;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODU4");
	}

	PaymentTypeSelectListener(WuhanTrafficFineActivity outer)
	{
		this.outer = outer;
	}

	public void onItemSelected(NamedValue item)
	{
		// A value that is not a PaymentType makes the cast throw before the label changes.
		WuhanTrafficFineActivity.setPaymentType(outer, (PaymentType) item.getValue());
		WuhanTrafficFineActivity.paymentTypeViewOf(outer).setText(item.getName());
	}
}
