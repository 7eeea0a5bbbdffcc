package com.vellarex.accountpayment.pay.utils;

import com.edog.ELibrary;

/**
 * Runnable carrying one text value for an LClosure watcher.
 */
class LClosure1x1
	implements Runnable
{

	LClosure1x1(LClosure lclosure, String s)
	{
		watcher = lclosure;
		text = s;
	}

	@Override
	public void run()
	{
	}

	final LClosure watcher;
	final String text;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODMw");
	}
}
