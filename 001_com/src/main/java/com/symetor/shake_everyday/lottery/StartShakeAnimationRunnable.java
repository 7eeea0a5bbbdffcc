/*
 * A Runnable holding one View. The final modifier on the parameter only stops reassignment inside
 * the constructor.
 */
package com.symetor.shake_everyday.lottery;

import android.view.View;

import com.edog.ELibrary;

final class StartShakeAnimationRunnable implements Runnable
{

	static
	{

		ELibrary.getLibrary().i1("MjY4NDM3NTA4");
	}

	StartShakeAnimationRunnable(final View view)
	{

		this.view = view;
	}

	final View view;

	public void run()
	{

	}
}
