/*
 * A dialog button listener bound to one UpdateDownloadHandler, which the constructor stores in a
 * final field. Class loading passes a fixed string to i1.
 */
package com.symetor.setting;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class DClosure8x1
	implements DialogButtonListener
{
	final UpdateDownloadHandler handler;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTAw");
	}

	DClosure8x1(UpdateDownloadHandler handler)
	{


		this.handler = handler;
	}

	public void onDialogButtonClicked(Dialog dialog)
	{

	}
}
