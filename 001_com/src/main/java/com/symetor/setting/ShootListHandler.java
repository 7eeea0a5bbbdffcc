/*
 * A Handler bound to one VersionChecker. Its no-argument Handler constructor uses the Looper of
 * the thread that creates it.
 */
package com.symetor.setting;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

class ShootListHandler extends Handler
{
	final VersionChecker checker;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDk4");
	}

	ShootListHandler(VersionChecker checker)
	{


		this.checker = checker;
	}

	public void handleMessage(Message message)
	{

	}
}
