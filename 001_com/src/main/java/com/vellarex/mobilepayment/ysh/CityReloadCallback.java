package com.vellarex.mobilepayment.ysh;

import com.symetor.common.billicon.ServiceItem;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Response callback for a ServiceItem result. It keeps the enclosing CityConfirmClickListener
 * so the response can reach it.
 */
class CityReloadCallback extends FrameworkCallbacks.ResponseCallback<ServiceItem> 
{
	
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4OTMx");
	}
	
	final CityConfirmClickListener owner;
	
	CityReloadCallback(CityConfirmClickListener owner)
	{
		super();
		this.owner = owner ;
	}
	
	@Override
	protected void onSuccess(ServiceItem serviceItem){}
	
}
