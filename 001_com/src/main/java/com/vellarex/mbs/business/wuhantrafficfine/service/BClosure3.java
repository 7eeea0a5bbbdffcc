package com.vellarex.mbs.business.wuhantrafficfine.service;

import android.app.Activity;

import com.symetor.common.ui.region.RegionDialog;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Task that keeps the Activity and RegionDialog it was built with.
 */
class BClosure3 extends ResultTask{
	final FineService2 outer;

	final Activity activity;

	final RegionDialog dialog;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODc1");
	}

	BClosure3(FineService2 outer, FrameworkCallbacks.FieldListener listener, Activity activity, RegionDialog dialog)
	{
		super(listener);
		this.outer = outer;
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * May throw FrameworkException, which propagates out to the ResultTask that called it.
	 */
	protected Object loadResult() throws FrameworkException
	{
		return null;
	}
}
