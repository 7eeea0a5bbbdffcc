/*
 * Callback for an order query. It carries the controller, the page to fill and the context to open
 * the page from, and forwards the result and exception to OrderResultRunnable on the main thread.
 */
package com.vellarex.mbs.business.wuhantrafficfine.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mbs.business.wuhantrafficfine.ui.order.OrderListPage;

class OrderQueryListener implements FrameworkCallbacks.ResultListener{
	final WuhanTrafficFineController controller;

	final OrderListPage page;

	final Context context;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODY3");
	}

	OrderQueryListener(WuhanTrafficFineController controller, OrderListPage page, Context context)
	{
		this.controller = controller;
		this.page = page;
		this.context = context;
	}

	@Override
	public void onResult(Object result, FrameworkException exception)
	{
		// Posting defers all UI work to the main looper, so this returns at once.
		new Handler(Looper.getMainLooper()).post(new OrderResultRunnable(this, exception, result));
	}
}
