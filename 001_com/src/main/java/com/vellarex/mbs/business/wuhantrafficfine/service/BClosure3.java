package com.vellarex.mbs.business.wuhantrafficfine.service;

import android.app.Activity;

import com.symetor.common.ui.region.City;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Task that keeps the Activity and the selected City it was built with.
 */
class BClosure3 extends ResultTask{
	final FineService2 outer;

	final Activity activity;

	final City city;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODc1");
	}

	BClosure3(FineService2 outer, FrameworkCallbacks.FieldListener listener, Activity activity, City city)
	{
		super(listener);
		this.outer = outer;
		this.activity = activity;
		this.city = city;
	}

	/**
	 * May throw FrameworkException, which propagates out to the ResultTask that called it.
	 */
	protected Object loadResult() throws FrameworkException
	{
		return null;
	}
}
