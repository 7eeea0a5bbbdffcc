/*
 * A Runnable that fixes a VersionChecker and three strings at construction. The strings are kept
 * in argument order as value1 to value3 and cannot change afterwards.
 */
package com.symetor.setting;

import com.edog.ELibrary;

class ShowUpdateConfirmRunnable
	implements Runnable
{
	final VersionChecker checker;
	final String value1;
	final String value2;
	final String value3;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDg3");
	}

	ShowUpdateConfirmRunnable(VersionChecker checker, String s, String s1, String s2)
	{


		this.checker = checker;
		this.value1 = s;
		this.value2 = s1;
		this.value3 = s2;
	}

	public void run()
	{

	}
}
