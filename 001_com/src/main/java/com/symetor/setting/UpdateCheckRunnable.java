/*
 * A Runnable holding one VersionChecker, set once so the task carries it to its thread.
 */
package com.symetor.setting;

import com.edog.ELibrary;

class UpdateCheckRunnable
	implements Runnable
{
	final VersionChecker checker;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDky");
	}

	UpdateCheckRunnable(VersionChecker checker)
	{


		this.checker = checker;
	}

	public void run()
	{

	}
}
