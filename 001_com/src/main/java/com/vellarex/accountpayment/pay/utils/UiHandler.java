package com.vellarex.accountpayment.pay.utils;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

/**
 * The no-argument Handler binds to the calling thread's Looper, so create it on a thread that has
 * one.
 */
class UiHandler extends Handler
{

	UiHandler()
	{
	}

	@Override
	public void handleMessage(Message message)
	{
	}

	/**
	 * Runs once on first load of the class.
	 */
	static 
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODI0");
	}
}
