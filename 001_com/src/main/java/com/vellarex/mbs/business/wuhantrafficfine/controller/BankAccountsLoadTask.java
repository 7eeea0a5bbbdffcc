/*
 * Background task that loads the customer's bank accounts into the controller and then starts
 * payment. The work runs in runInBackground, and the follow-up runs in onResult.
 */
package com.vellarex.mbs.business.wuhantrafficfine.controller;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.framework.util.Logger;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.WorkerThread;

class BankAccountsLoadTask extends WorkerThread{
	final WuhanTrafficFineController controller;

	final android.content.Context context;

	static
	{
		ELibrary.getLibrary().i1("MjY4NDM4ODY4");
	}

	BankAccountsLoadTask(WuhanTrafficFineController controller, Activity activity, android.content.Context context)
	{
		super(activity);
		this.controller = controller;
		this.context = context;
	}

	protected void onFinish()
	{
	}

	protected Object runInBackground(Object[] arg)
	{
		// The context is cast to Activity here and below, so it must be one. The device info is
		// put in a static field of NetbankInterface before the request.
		NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext((Activity) context);
		try {
			WuhanTrafficFineController.setBankAccounts(controller, NetbankInterface.requestNY0001((Activity)context,"1",""));
		} catch (Throwable t) {
			Logger.error("WuhanTrafficFineController", "Failed to query account list.", t);
		}
		
		return null;
	}

	/**
	 * With the customer's accounts known, the cashier takes the fines.
	 */
	protected void onResult(Object result)
	{
		// Runs whatever the background step did, so payment starts even when the account query
		// failed.
		controller.startPayment(context);
	}
}
