package com.symetor.shake_everyday.lottery;

import com.edog.ELibrary;

final class AClosure8
	implements android.widget.PopupWindow.OnDismissListener
{

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTE2");
	}

	AClosure8()
	{


	}

	public void onDismiss()
	{

	}
}
