package com.vellarex.mbs.business.wuhantrafficfine.service;

import android.app.Activity;

import com.symetor.common.ui.region.City;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.symetor.common.billicon.ServiceItem;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;

import java.util.List;

/**
 * Task that keeps the Activity and the selected City it was built with.
 */
class CityUnitQueryTask extends ResultTask{
	final FineService2 outer;

	final Activity activity;

	final City city;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODc1");
	}

	CityUnitQueryTask(FineService2 outer, FrameworkCallbacks.FieldListener listener, Activity activity, City city)
	{
		super(listener);
		this.outer = outer;
		this.activity = activity;
		this.city = city;
	}

	/**
	 * May throw FrameworkException, which propagates out to the ResultTask that called it.
	 */
	/**
	 * The city's unit that takes the item's fines (the charging units of an item in a city, JF1105).
	 */
	protected Object loadResult() throws FrameworkException
	{
		ServiceItem item = (ServiceItem) activity.getIntent().getSerializableExtra("billtype");
		ResponseResult result = BillQueryService.getInstance(activity).queryOpunBills("", city.getId(), item.getCode());
		List<OrderInfo> units = result.isSuccess() ? (List<OrderInfo>) result.getData() : null;
		if (units == null || units.isEmpty()) {
			throw new FrameworkException("您所在的城市暂未开通交通罚款缴费");
		}
		return units.get(0);
	}
}
