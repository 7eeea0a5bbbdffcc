/*
 * A Runnable that captures a VersionChecker and one string in final fields, so the task carries
 * both to whichever thread runs it.
 */
package com.symetor.setting;

import com.edog.ELibrary;

class ShootListDownloadRunnable
	implements Runnable
{
	final VersionChecker checker;
	final String value;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDk3");
	}

	ShootListDownloadRunnable(VersionChecker checker, String s)
	{


		this.checker = checker;
		this.value = s;
	}

	public void run()
	{

	}
}
