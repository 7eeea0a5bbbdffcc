package com.symetor.shake_everyday.lottery;

import android.view.View;

import com.edog.ELibrary;

final class AClosure7
	implements android.view.View.OnClickListener
{

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTE1");
	}

	AClosure7()
	{


	}

	public void onClick(View view)
	{

	}
}
