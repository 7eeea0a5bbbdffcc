package com.solvodor.business.life.bankmedical.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

/**
 * Handler for a second dialog button under the same callback.
 */
class BankMedical02IndexActivityClosure3x1x2
	implements DialogUtil.DialogButtonListener
{

	BankMedical02IndexActivityClosure3x1x2(BankMedical02IndexActivityClosure3x1 parent)
	{
		owner = parent;
	}

	/**
	 * Closes the offer.
	 */
	public void onDialogButtonClicked(Dialog dialog)
	{
		dialog.dismiss();
	}

	final BankMedical02IndexActivityClosure3x1 owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDYx");
	}
}
