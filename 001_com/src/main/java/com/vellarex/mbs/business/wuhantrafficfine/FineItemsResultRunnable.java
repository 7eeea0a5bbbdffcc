/*
 * Reports the outcome of a fine-items lookup to the user. It only hides the progress indicator and
 * may show a message; it never stores the result.
 */
package com.vellarex.mbs.business.wuhantrafficfine;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;

class FineItemsResultRunnable implements Runnable{
	final WuhanTrafficFineActivity outer;

	final FrameworkException exception;

	final Object result;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODYw");
	}

	FineItemsResultRunnable(WuhanTrafficFineActivity outer, FrameworkException exception, Object result)
	{
		this.outer = outer;
		this.exception = exception;
		this.result = result;
	}

	@Override
	/**
	 * Without a city of the province taking the fines the query is refused.
	 */
	public void run()
	{
		ToastUtil.hideProgress();
		// An exception wins over any result. Otherwise the result must be a List: null or empty
		// gets a fixed message, and a non-empty list shows nothing further.
		if (exception != null) {
			ToastUtil.showMessage(exception.getMessage());
		} else if (result == null || ((List) result).isEmpty()) {
			ToastUtil.showMessage("您所在的城市暂未开通交通罚款缴费");
		}
	}
}
