/*
 * Receives the electronic-police fine query result on whatever thread the framework calls back. It
 * hands the result to ElectronicPoliceResultRunnable on the main thread.
 */
package com.vellarex.mbs.business.wuhantrafficfine.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class ElectronicPoliceQueryListener implements FrameworkCallbacks.ResultListener{
	final WuhanTrafficFineController controller;

	final Context context;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODYz");
	}

	ElectronicPoliceQueryListener(WuhanTrafficFineController controller, Context context)
	{
		this.controller = controller;
		this.context = context;
	}

	@Override
	public void onResult(Object result, FrameworkException exception)
	{
		// A new main-looper Handler is made for each call, because the posted runnable touches
		// toasts and pages, which need the UI thread.
		new Handler(Looper.getMainLooper()).post(new ElectronicPoliceResultRunnable(this, exception, result));
	}
}
