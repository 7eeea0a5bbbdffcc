package com.vellarex.mobilepayment.ysh;

import com.symetor.common.billicon.ServiceItem;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Response callback for a ServiceItem result. It keeps the enclosing CommonPaymentActivityClosure7
 * so the response can reach it.
 */
class CommonPaymentActivityClosure7x1 extends FrameworkCallbacks.ResponseCallback<ServiceItem> 
{
	
	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4OTMx");
	}
	
	final CommonPaymentActivityClosure7 owner;
	
	CommonPaymentActivityClosure7x1(CommonPaymentActivityClosure7 paramCommonPaymentActivityClosure7)
	{
		super();
		this.owner = paramCommonPaymentActivityClosure7 ;
	}
	
	@Override
	protected void onSuccess(ServiceItem paramServiceItem){}
	
}
