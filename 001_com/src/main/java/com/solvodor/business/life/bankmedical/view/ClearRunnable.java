/*
 * Runnable that keeps the FieldWatcher and the text it was built with in final fields, fixed for
 * its lifetime.
 */
package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;

class ClearRunnable
	implements Runnable
{

	ClearRunnable(FieldWatcher watcher, String text)
	{
		owner = watcher;
		this.text = text;
	}

	public void run()
	{
	}

	final FieldWatcher owner;
	final String text;
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4NDY3");
	}
}
