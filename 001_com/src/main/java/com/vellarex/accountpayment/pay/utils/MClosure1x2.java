package com.vellarex.accountpayment.pay.utils;

import com.edog.ELibrary;

/**
 * Runnable carrying one text value for an MClosure watcher.
 */
class MClosure1x2
	implements Runnable
{

	MClosure1x2(MClosure mclosure, String s)
	{
		watcher = mclosure;
		text = s;
	}

	@Override
	public void run()
	{
	}

	final MClosure watcher;
	final String text;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODM3");
	}
}
