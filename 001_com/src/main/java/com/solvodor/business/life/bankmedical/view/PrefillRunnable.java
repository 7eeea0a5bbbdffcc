/*
 * Runnable built for one FieldWatcher and one piece of text, both stored in final fields at
 * construction.
 */
package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;

class PrefillRunnable
	implements Runnable
{

	PrefillRunnable(FieldWatcher watcher, String text)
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
		ELibrary.getLibrary().i1("MjY4NDM4NDY2");
	}
}
