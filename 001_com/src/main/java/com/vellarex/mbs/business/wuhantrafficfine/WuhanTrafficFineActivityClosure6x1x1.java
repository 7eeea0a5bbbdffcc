package com.vellarex.mbs.business.wuhantrafficfine;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener nested inside FineItemsResultRunnable; it holds that Runnable to reach
 * its captured result and exception.
 */
class WuhanTrafficFineActivityClosure6x1x1 implements View.OnClickListener{
	final FineItemsResultRunnable outer;

	static
	{
		// Runs once, at first class initialization.
		ELibrary.getLibrary().i1("MjY4NDM4ODU5");
	}

	WuhanTrafficFineActivityClosure6x1x1(FineItemsResultRunnable outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(View view)
	{
	}
}
