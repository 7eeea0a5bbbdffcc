/*
 * A Runnable carrying a Context and a View. The constructor takes the context first, though view
 * is declared first.
 */
package com.symetor.shake_everyday.lottery;

import android.content.Context;
import android.view.View;

import com.edog.ELibrary;

final class ShowResultPopupRunnable implements Runnable
{
	final View view;
	final Context context;

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTE0");
	}

	ShowResultPopupRunnable(Context context1, View view1)
	{


		this.context = context1;
		this.view = view1;
	}

	public void run()
	{

	}
}
