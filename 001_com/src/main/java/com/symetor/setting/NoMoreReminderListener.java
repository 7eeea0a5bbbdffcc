/*
 * A dialog button listener that keeps a VersionChecker and one string. Both are fixed in the
 * constructor and are available when the button is clicked.
 */
package com.symetor.setting;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class NoMoreReminderListener
	implements DialogButtonListener
{
	final VersionChecker checker;

	final String value;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDkx");
	}

	NoMoreReminderListener(VersionChecker checker, String s)
	{


		this.checker = checker;
		this.value = s;
	}

	public void onDialogButtonClicked(Dialog dialog)
	{

	}
}
