package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Listener for a choice made in a popup option list.
 */
class BankMedical02IndexActivityClosure2x2
	implements OptionPopupWindow.OptionSelectListener
{

	BankMedical02IndexActivityClosure2x2(BankMedical02IndexActivityClick2 parent)
	{
		owner = parent;
	}

	/**
	 * Empty as shown, so a selection has no effect.
	 */
	public void onItemSelected(NamedValue selected)
	{
	}

	final BankMedical02IndexActivityClick2 owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU5");
	}
}
