/*
 * Callback for a written-decision query. It keeps the controller, the decision list page and the
 * context, and reposts each result and exception as a WrittenDecisionResultRunnable on the main
 * thread.
 */
package com.vellarex.mbs.business.wuhantrafficfine.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mbs.business.wuhantrafficfine.decision.DecisionListPage;

class WrittenDecisionQueryListener implements FrameworkCallbacks.ResultListener{
	final WuhanTrafficFineController controller;

	final DecisionListPage page;

	final Context context;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODY1");
	}

	WrittenDecisionQueryListener(WuhanTrafficFineController controller, DecisionListPage page, Context context)
	{
		this.controller = controller;
		this.page = page;
		this.context = context;
	}

	@Override
	public void onResult(Object result, FrameworkException exception)
	{
		// Nothing is inspected here: error handling, the cast to FineBill and opening the page all
		// happen in the runnable.
		new Handler(Looper.getMainLooper()).post(new WrittenDecisionResultRunnable(this, exception, result));
	}
}
