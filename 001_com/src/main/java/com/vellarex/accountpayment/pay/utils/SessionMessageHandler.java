package com.vellarex.accountpayment.pay.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.edog.ELibrary;

/**
 * Handler tied to an explicit Looper, so messages run on that Looper's thread.
 */
final class SessionMessageHandler extends Handler
{

	SessionMessageHandler(Looper looper)
	{
		super(looper);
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
		ELibrary.getLibrary().i1("MjY4NDM4ODI4");
	}
}
