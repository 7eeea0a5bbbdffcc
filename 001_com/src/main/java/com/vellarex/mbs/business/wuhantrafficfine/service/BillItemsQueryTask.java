/*
 * Background ResultTask that queries bill items through BillQueryService, using the Activity and
 * two strings kept from construction. An unsuccessful response becomes a FrameworkException.
 */
package com.vellarex.mbs.business.wuhantrafficfine.service;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

class BillItemsQueryTask extends ResultTask{
	final FineService2 outer;

	final Activity activity;

	final String first;

	final String second;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODc2");
	}

	BillItemsQueryTask(FineService2 outer, FrameworkCallbacks.FieldListener listener, Activity activity, String first, String second)
	{
		super(listener);
		this.outer = outer;
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	/**
	 * The cities of the province (first) where the item's (second) fines are paid (JF1102).
	 */
	protected Object loadResult() throws FrameworkException
	{
		ResponseResult result = BillQueryService.getInstance(activity).queryBillItems(first, second);
		// Every unsuccessful response throws the same fixed network message, whatever its cause,
		// so the service's own error detail is dropped.
		if (!result.isSuccess()) {
			throw new FrameworkException("您的网络环境不给力，请重试！");
		}
		// The data is returned unchecked and may be null or empty, so callers must test for both.
		return result.getData();
	}
}
