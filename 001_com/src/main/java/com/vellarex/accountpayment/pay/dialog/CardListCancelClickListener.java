package com.vellarex.accountpayment.pay.dialog;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener tied to a CardListPopupBuilder.
 */
class CardListCancelClickListener
	implements android.view.View.OnClickListener
{

	CardListCancelClickListener(CardListPopupBuilder builder)
	{
		outer = builder;
	}

	@Override
	public void onClick(View view)
	{
		// 取消
		CardListPopupBuilder.dialogOf(outer).dismiss();
	}

	final CardListPopupBuilder outer;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODEz");
	}
}
