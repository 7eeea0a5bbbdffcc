package com.vellarex.accountpayment.pay.utils;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button listener that refers back to its WorkerThread.
 */
class FClosure
	implements DialogButtonListener
{

	FClosure(WorkerThread workerthread)
	{
		outer = workerthread;
	}

	public void onDialogButtonClicked(Dialog dialog)
	{
	}

	final WorkerThread outer;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODIy");
	}
}
