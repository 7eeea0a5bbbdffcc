/*
 * Click listener that is given one SignedAccountsCallback at construction and keeps it in the
 * final owner field.
 */
package com.solvodor.business.life.bankmedical.view;

import android.view.View;

import com.edog.ELibrary;

class BankMedical02ActivityClosure1x1x1x1
	implements android.view.View.OnClickListener
{

	BankMedical02ActivityClosure1x1x1x1(SignedAccountsCallback parent)
	{
		owner = parent;
	}

	public void onClick(View v)
	{
	}

	final SignedAccountsCallback owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU1");
	}
}
