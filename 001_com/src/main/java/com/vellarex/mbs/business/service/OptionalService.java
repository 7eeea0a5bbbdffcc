/*
 * Process-wide singleton that queues background queries through its FrameworkCallbacks base class.
 * Each query first checks network availability. When offline, it reports a FrameworkException
 * asking the user to retry to the listener, if one was given, and queues nothing. Otherwise it
 * wraps the work in a ResultTask that carries the listener and hands it to submit.
 */
package com.vellarex.mbs.business.service;

import com.symetor.common.ui.region.City;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;

public class OptionalService extends FrameworkCallbacks {

	private static OptionalService instance = null;
	private OptionalService() {}
	/**
	 * Synchronized, so concurrent first calls still create exactly one instance; the instance is
	 * built lazily on first use.
	 */
	public synchronized static OptionalService getInstance() {
		if (instance == null) {
			instance = new OptionalService();
		}

		return instance;
	}

	/**
	 * pageNo is passed unchanged to BillQueryService.queryBillPage along with the order, request
	 * and region; a null listener means the offline failure is not reported.
	 */
	public void queryDetail(final OrderInfo paymentInfo, final PaymentRequest paymentConfig, final City region, final int pageNo, FrameworkCallbacks.ResultListener listener) {

		if (!AppContext.isNetworkAvailable()) {
			if (listener != null) {
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}

		ResultTask task = new ResultTask(listener) {

			static {
				ELibrary.getLibrary().i1("MjY4NDM4ODQ0");
			}

			protected Object execute()	throws FrameworkException {
				// Runs when the task executes, so the BillQueryService is looked up with the
				// application Context at that time rather than when queryDetail is called.
				return BillQueryService.getInstance(AppContext.getInstance().getContext())
						.queryBillPage(paymentInfo, paymentConfig, region, pageNo);
			}
		};

		submit(task);
	}

	/**
	 * Same offline check and listener handling as queryDetail, but the submitted task takes no
	 * query parameters.
	 */
	public void queryDetailAsync(FrameworkCallbacks.ResultListener listener) {

		if (!AppContext.isNetworkAvailable()) {
			if (listener != null) {
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
			}
			return;
		}

		ResultTask task = new ResultTask(listener) {

			static {
				ELibrary.getLibrary().i1("MjY4NDM4ODQ1");
			}

			protected Object execute()	throws FrameworkException {
				return null;
			}
		};

		submit(task);
	}
}
