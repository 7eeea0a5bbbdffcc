package com.vellarex.accountpayment.pay.dialog;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener tied to a CardListPopupBuilder.
 */
class CardListConfirmClickListener
	implements android.view.View.OnClickListener
{

	CardListConfirmClickListener(CardListPopupBuilder builder)
	{
		outer = builder;
	}

	@Override
	public void onClick(View view)
	{
		// 确定
		CardListPopupBuilder.dialogOf(outer).dismiss();
		CardListPopupBuilder.buttonClickListenerOf(outer).onClick(view);
	}

	final CardListPopupBuilder outer;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODE0");
	}
}
