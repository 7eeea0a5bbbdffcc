/*
 * A stateless PopupWindow.OnDismissListener. Its constructor takes nothing and sets nothing.
 */
package com.symetor.shake_everyday.lottery;

import com.edog.ELibrary;

final class PopupDismissListener
	implements android.widget.PopupWindow.OnDismissListener
{

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTE2");
	}

	PopupDismissListener()
	{


	}

	public void onDismiss()
	{

	}
}
