package com.vellarex.mbs.business.wuhantrafficfine;

import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.brinolin.main.R;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

/**
 * Holds the outcome of the city-unit query callback as final fields until run() is invoked.
 */
class CityUnitResultRunnable implements Runnable{
	final WuhanTrafficFineActivity outer;

	final FrameworkException exception;

	final Object result;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODYx");
	}

	/**
	 * Both values are stored as given; neither is checked for null.
	 */
	CityUnitResultRunnable(WuhanTrafficFineActivity outer, FrameworkException exception, Object result)
	{
		this.outer = outer;
		this.exception = exception;
		this.result = result;
	}

	@Override
	/**
	 * The city's unit: the next tap goes on to the query.
	 */
	public void run()
	{
		ToastUtil.hideProgress();
		if (exception != null) {
			ToastUtil.showMessage(exception.getMessage());
			return;
		}
		WuhanTrafficFineActivity.setFineOrder(outer, (OrderInfo) result);
		((TextView) outer.findViewById(R.id.area)).setText(((OrderInfo) result).getDisplayName());
	}
}
