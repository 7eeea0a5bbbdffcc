/*
 * A stateless final Runnable whose class load calls i1.
 */
package com.symetor.shake_everyday.lottery;

import com.edog.ELibrary;

final class PlaySoundRunnable implements Runnable
{

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTEy");
	}

	PlaySoundRunnable()
	{


	}

	public void run()
	{

	}
}
