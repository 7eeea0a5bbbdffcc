package com.vellarex.accountpayment.pay.utils;

import android.app.Dialog;
import android.content.Context;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener that keeps the Context it was given.
 */
final class GClosure2
	implements DialogButtonListener
{

	GClosure2(Context context1)
	{
		context = context1;
	}

	public void onDialogButtonClicked(Dialog dialog)
	{
	}

	/**
	 * Holding a Context keeps it alive as long as this listener is reachable.
	 */
	final Context context;

	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODI2");
	}
}
