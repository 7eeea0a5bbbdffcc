package com.vellarex.accountpayment.pay.dialog;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener tied to a CreditPopup.
 */
class BClosure3
	implements android.view.View.OnClickListener
{

	BClosure3(CreditPopup creditpopup)
	{
		outer = creditpopup;
	}

	@Override
	public void onClick(View view)
	{
	}

	final CreditPopup outer;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODE0");
	}
}
