package com.symetor.setting;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class DClosure8x2
	implements DialogButtonListener
{
	final DClosure8 handler;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTAx");
	}

	/**
	 * Holds the enclosing handler so the click can act on it.
	 */
	DClosure8x2(DClosure8 handler)
	{


		this.handler = handler;
	}

	public void onDialogButtonClicked(Dialog paramDialog)
	{

	}
}
