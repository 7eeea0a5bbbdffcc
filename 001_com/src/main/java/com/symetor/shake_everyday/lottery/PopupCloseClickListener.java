/*
 * A stateless click listener. It has no fields, so every instance behaves the same way.
 */
package com.symetor.shake_everyday.lottery;

import android.view.View;

import com.edog.ELibrary;

final class PopupCloseClickListener
	implements android.view.View.OnClickListener
{

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTE1");
	}

	PopupCloseClickListener()
	{


	}

	public void onClick(View view)
	{

	}
}
