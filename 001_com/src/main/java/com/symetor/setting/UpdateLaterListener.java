/*
 * A dialog button listener bound to one VersionChecker, stored in a final field. Loading the class
 * first hands a fixed string to i1.
 */
package com.symetor.setting;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

class UpdateLaterListener
	implements DialogButtonListener
{
	final VersionChecker checker;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDkw");
	}

	UpdateLaterListener(VersionChecker checker)
	{


		this.checker = checker;
	}

	public void onDialogButtonClicked(Dialog dialog)
	{

	}
}
