/*
 * A final Handler with no fields. The implicit Handler constructor binds it to the creating
 * thread's Looper.
 */
package com.symetor.setting;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

final class UpdateDownloadHandler extends Handler
{
	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTAz");
	}

	public void handleMessage(Message message)
	{

	}
}
