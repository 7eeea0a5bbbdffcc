package com.symetor.setting;

import com.edog.ELibrary;

class DClosure
	implements Runnable
{
	final VersionChecker checker;

	static
	{

		// Runs once on class load, before the first instance is built.
		ELibrary.getLibrary().i1("MjY4NDM3NDky");
	}

	DClosure(VersionChecker checker)
	{


		this.checker = checker;
	}

	public void run()
	{

	}
}
