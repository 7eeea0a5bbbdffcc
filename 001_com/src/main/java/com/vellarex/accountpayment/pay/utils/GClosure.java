package com.vellarex.accountpayment.pay.utils;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener with no state of its own.
 */
final class GClosure
	implements DialogButtonListener
{

	GClosure()
	{
	}

	public void onDialogButtonClicked(Dialog dialog)
	{
	}

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODI1");
	}
}
