package com.vellarex.accountpayment.pay.utils;

import com.edog.ELibrary;

/**
 * Background thread bound to a WorkerThread; run holds no work as written.
 */
class PollingThread extends Thread
{

	PollingThread(WorkerThread workerThread)
	{
		outer = workerThread;
	}

	@Override
	public void run()
	{
	}

	final WorkerThread outer;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODIz");
	}
}
