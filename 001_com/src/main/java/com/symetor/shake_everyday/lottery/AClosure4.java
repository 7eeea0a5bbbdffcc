package com.symetor.shake_everyday.lottery;

import com.edog.ELibrary;

final class AClosure4 implements Runnable
{

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTEy");
	}

	AClosure4()
	{


	}

	public void run()
	{

	}
}
