/*
 * An Android Handler tied to one VersionChecker, stored in a final field by the constructor.
 * Loading the class first passes a fixed string to the library's i1 call.
 */
package com.symetor.setting;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

class AdHandler extends Handler
{
	final VersionChecker checker;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDk2");
	}

	AdHandler(VersionChecker checker)
	{


		this.checker = checker;
	}

	public void handleMessage(Message message)
	{

	}
}
