/*
 * Turns a choice in the area option popup into activity state. The chosen value becomes the
 * activity's fine order, and its name is shown in the area text view.
 */
package com.vellarex.mbs.business.wuhantrafficfine;

import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

/**
 * Listener handed to an OptionPopupWindow; keeps the enclosing WuhanTrafficFineActivity so a
 * selection can reach it.
 */
class AreaSelectListener implements OptionPopupWindow.OptionSelectListener{
	final WuhanTrafficFineActivity outer;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODU3");
	}

	AreaSelectListener(WuhanTrafficFineActivity outer)
	{
		this.outer = outer;
	}

	public void onItemSelected(NamedValue item)
	{
		// The item's value must be an OrderInfo, or the cast throws ClassCastException; the order
		// is stored before the label changes.
		WuhanTrafficFineActivity.setFineOrder(outer, (OrderInfo) item.getValue());
		((TextView) outer.findViewById(R.id.area)).setText(item.getName());
	}
}
