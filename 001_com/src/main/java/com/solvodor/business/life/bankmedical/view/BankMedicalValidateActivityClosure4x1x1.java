package com.solvodor.business.life.bankmedical.view;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click handler nested under the runnable that carries the validation exception.
 */
class BankMedicalValidateActivityClosure4x1x1
	implements android.view.View.OnClickListener
{

	BankMedicalValidateActivityClosure4x1x1(BankMedicalValidateActivityClosure4x1 parent)
	{
		owner = parent;
	}

	/**
	 * Empty as shown, so a click has no effect.
	 */
	public void onClick(View v)
	{
	}

	final BankMedicalValidateActivityClosure4x1 owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDY0");
	}
}
