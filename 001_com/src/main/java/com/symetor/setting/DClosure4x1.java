/*
 * A Runnable that captures an AdHandler, a string, a PageItem and a SettingManager in final
 * fields. They are fixed at construction, so whichever thread runs the task sees those same four
 * values.
 */
package com.symetor.setting;

import com.edog.ELibrary;

class DClosure4x1
	implements Runnable
{
	final AdHandler handler;
	final String value;
	final PageItem item;
	final SettingManager manager;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NDk1");
	}

	DClosure4x1(AdHandler handler, String s, PageItem pageItem, SettingManager settingManager)
	{


		this.handler = handler;
		this.value = s;
		this.item = pageItem;
		this.manager = settingManager;
	}

	public void run()
	{

	}
}
