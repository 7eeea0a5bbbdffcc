package com.solvodor.business.life.bankmedical.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

/**
 * Handler for the cancel button of the same callback's dialog.
 */
class SignUpCancelListener
	implements DialogUtil.DialogButtonListener
{

	SignUpCancelListener(HospitalSignsCallback parent)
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

	final HospitalSignsCallback owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDYx");
	}
}
