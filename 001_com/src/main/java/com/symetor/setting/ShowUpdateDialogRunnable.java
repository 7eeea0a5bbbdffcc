/*
 * A Runnable that fixes a VersionChecker and four strings at construction. The strings land in
 * argument order, s to s3 becoming value1 to value4, all final and unchanged afterwards.
 */
package com.symetor.setting;

import com.edog.ELibrary;

class ShowUpdateDialogRunnable
	implements Runnable
{
	final VersionChecker checker;
	final String value1;
	final String value2;
	final String value3;
	final String value4;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDg2");
	}

	ShowUpdateDialogRunnable(VersionChecker checker, String s, String s1, String s2, String s3)
	{


		this.checker = checker;
		this.value1 = s;
		this.value2 = s1;
		this.value3 = s2;
		this.value4 = s3;
	}

	public void run()
	{

	}
}
