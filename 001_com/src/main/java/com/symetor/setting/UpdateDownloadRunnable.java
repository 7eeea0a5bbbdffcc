/*
 * A final Runnable with no state whose class load calls i1.
 */
package com.symetor.setting;

import com.edog.ELibrary;

final class UpdateDownloadRunnable
	implements Runnable
{
	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDk5");
	}

	public void run()
	{

	}
}
