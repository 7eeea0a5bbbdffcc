/*
 * Holds what a payment result handler needs: the owning BillPaymentController, the service item,
 * the order, the payment request, the city and an Android Context. All are captured once in the
 * constructor and kept in final package-private fields. As a ResultListener it can be passed
 * wherever the framework reports a result object or a FrameworkException.
 */
package com.vellarex.mbs.business.action;

import android.content.Context;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.City;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;

class PaymentCallback implements FrameworkCallbacks.ResultListener {

	final BillPaymentController owner;
	final ServiceItem session;
	final OrderInfo paymentInfo;
	final PaymentRequest paymentConfig;
	final City region;
	final Context context;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4ODQx");
	}

	PaymentCallback(BillPaymentController owner,
			ServiceItem session, OrderInfo paymentInfo,
			PaymentRequest paymentConfig,
			City region, Context context) {
		this.owner = owner;
		this.session = session;
		this.paymentInfo = paymentInfo;
		this.paymentConfig = paymentConfig;
		this.region = region;
		this.context = context;
	}

	@Override
	public void onResult(Object result, FrameworkException exception) {
	}

}
