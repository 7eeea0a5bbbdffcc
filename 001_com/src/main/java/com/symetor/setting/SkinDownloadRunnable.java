/*
 * A Runnable holding a VersionChecker, a SettingManager and one string. The constructor takes the
 * manager before the string, which is the reverse of the field order.
 */
package com.symetor.setting;

import com.edog.ELibrary;

class SkinDownloadRunnable
	implements Runnable
{
	final VersionChecker checker;
	final String value;
	final SettingManager manager;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDg4");
	}

	SkinDownloadRunnable(VersionChecker checker, SettingManager settingManager, String s)
	{


		this.checker = checker;
		this.manager = settingManager;
		this.value = s;
	}

	public void run()
	{

	}
}
