package com.vellarex.accountpayment.pay.utils;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

/**
 * Handler for a CountdownTimer, built on the creating thread's Looper.
 */
class NClosure extends Handler
{

	NClosure(CountdownTimer countdowntimer)
	{
		outer = countdowntimer;
	}

	@Override
	public void handleMessage(Message message)
	{
	}

	final CountdownTimer outer;

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODM5");
	}
}
