package com.vellarex.mbs.business.wuhantrafficfine;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Same shape as the $3 listener, but bound to WuhanTrafficFineActivity.
 */
class WuhanTrafficFineActivityClosure4x1 implements OptionPopupWindow.OptionSelectListener{
	final WuhanTrafficFineActivity outer;

	static
	{
		// Runs once, at first class initialization.
		ELibrary.getLibrary().i1("MjY4NDM4ODU4");
	}

	WuhanTrafficFineActivityClosure4x1(WuhanTrafficFineActivity outer)
	{
		this.outer = outer;
	}

	/**
	 * Called with the chosen NamedValue; this body does nothing with it.
	 */
	public void onItemSelected(NamedValue item)
	{
	}
}
