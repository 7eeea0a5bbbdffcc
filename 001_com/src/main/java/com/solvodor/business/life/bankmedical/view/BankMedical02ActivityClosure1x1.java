package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;

class BankMedical02ActivityClosure1x1
	implements Runnable
{

	/**
	 * Runnable that keeps a reference to its enclosing listener.
	 */
	BankMedical02ActivityClosure1x1(BankMedical02ActivityResult1 parent)
	{
		owner = parent;
	}

	/**
	 * Empty as shown, so running it does nothing.
	 */
	public void run()
	{
	}

	final BankMedical02ActivityResult1 owner;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDU3");
	}
}
