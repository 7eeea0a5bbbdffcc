package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class BankMedicalValidateActivityClosure4x1
	implements Runnable
{

	/**
	 * Keeps the exception so it can be handled later on another thread.
	 */
	BankMedicalValidateActivityClosure4x1(BankMedicalValidateActivityResult4 parent, FrameworkException frameworkexception)
	{
		owner = parent;
		exception = frameworkexception;
	}

	/**
	 * Empty as shown, so the exception is not reported.
	 */
	public void run()
	{
	}

	final BankMedicalValidateActivityResult4 owner;
	final FrameworkException exception;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDY1");
	}
}
