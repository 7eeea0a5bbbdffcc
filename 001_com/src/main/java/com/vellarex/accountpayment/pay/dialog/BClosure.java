package com.vellarex.accountpayment.pay.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

/**
 * Item-click listener that keeps a reference to its CreditPopup.
 */
class BClosure
	implements android.widget.AdapterView.OnItemClickListener
{

	BClosure(CreditPopup creditpopup)
	{
		outer = creditpopup;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
	{
	}

	final CreditPopup outer;

	/**
	 * Runs once when the class is first loaded, before any instance exists.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODEy");
	}
}
