package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class BankMedicalActivityClosure4x1
	implements Runnable
{

	/**
	 * Keeps the exception and data from one callback; either one may be null.
	 */
	BankMedicalActivityClosure4x1(BankMedicalActivityResult4 parent, FrameworkException frameworkexception, Object obj)
	{
		owner = parent;
		exception = frameworkexception;
		data = obj;
	}

	/**
	 * Empty as shown, so the stored exception and data are never used.
	 */
	public void run()
	{
	}

	final BankMedicalActivityResult4 owner;
	final FrameworkException exception;
	final Object data;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDYz");
	}
}
