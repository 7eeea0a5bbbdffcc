package com.vellarex.accountpayment.pay.utils;

import com.edog.ELibrary;

/**
 * Runnable carrying one text value for an LClosure2 watcher.
 */
class LClosure2x1
	implements Runnable
{

	LClosure2x1(LClosure2 lclosure2, String s)
	{
		watcher = lclosure2;
		text = s;
	}

	@Override
	public void run()
	{
	}

	final LClosure2 watcher;
	final String text;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODMz");
	}
}
