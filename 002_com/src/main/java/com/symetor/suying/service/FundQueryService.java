/*
 * Wraps a SuyingService in asynchronous queries that report to a FrameworkCallbacks.FieldListener.
 * Each query first checks AppContext.isNetworkAvailable(); when offline it calls the listener at
 * once with a null result and a FrameworkException, and schedules nothing. When online it passes a
 * Runnable to the inherited scheduleTask, and that Runnable calls one api method and hands either
 * its result or its FrameworkException to the listener. A null listener is allowed: the work still
 * runs and its outcome is dropped.
 */
package com.symetor.suying.service;

import com.symetor.suying.service.impl.SuyingServiceImpl;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

public class FundQueryService extends FrameworkCallbacks {
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the same
	 * api object.
	 */
	private static FundQueryService instance = null;
	private SuyingService api = null;

	public static FundQueryService getInstance() {
		if (instance == null)
			instance = new FundQueryService();
		return instance;
	}

	private FundQueryService() {
		// The only place api is assigned, so the singleton keeps this one implementation.
		api = new SuyingServiceImpl();
	};

	public void queryFundDetail(final FrameworkCallbacks.FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			// On the offline path the listener is called synchronously, before this method
			// returns.
			if (listener != null)
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));

		} else {
			scheduleTask(new Runnable() {

				@Override
				public void run() {
					try {
						// The result is passed on untyped as Object; the listener has to know what
						// type loadHome returns.
						Object obj = api.loadHome();
						if (listener != null)
							listener.onResult(obj, null);
					} catch (FrameworkException e) {
						if (listener != null)
							listener.onResult(null, e);
					}
				}
			});

		}
	}

	/**
	 * Runs api.submitTransfer with from, to and amount passed through unchanged; querySignHistory
	 * reaches this same call.
	 */
	public void queryAllFunds(final String from, final String to,
			final String amount, final FrameworkCallbacks.FieldListener listener) {

		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));

		} else {
			scheduleTask(new Runnable() {

				@Override
				public void run() {
					try {
						Object obj = api.submitTransfer(from, to, amount);
						if (listener != null)
							listener.onResult(obj, null);
					} catch (FrameworkException e) {
						if (listener != null)
							listener.onResult(null, e);
					}
				}
			});

		}
	}

	/**
	 * Runs api.submitPayment with the three strings unchanged; queryHistory reaches this same
	 * call.
	 */
	public void queryOwnedFunds(final String from, final String to,
			final String amount, final FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));

		} else {
			scheduleTask(new Runnable() {
				@Override
				public void run() {
					try {
						Object obj = api.submitPayment(from, to, amount);
						if (listener != null)
							listener.onResult(obj, null);
					} catch (FrameworkException e) {
						if (listener != null)
							listener.onResult(null, e);
					}
				}
			});

		}
	}

	/**
	 * Overload of the no-argument queryFundDetail that calls api.loadDetail(code, title) instead
	 * of loadHome.
	 */
	public void queryFundDetail(final String code, final String title,
			final FrameworkCallbacks.FieldListener listener) {

		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));

		} else {
			scheduleTask(new Runnable() {

				@Override
				public void run() {
					try {
						Object obj = api.loadDetail(code, title);
						if (listener != null)
							listener.onResult(obj, null);
					} catch (FrameworkException e) {
						if (listener != null)
							listener.onResult(null, e);
					}
				}
			});

		}
	}

	/**
	 * Issues the same api.loadHome() call as queryFundDetail, so both give the same kind of result.
	 */
	public void refreshFundList(final FrameworkCallbacks.FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));

		} else {
			scheduleTask(new Runnable() {

				@Override
				public void run() {
					try {
						Object obj = api.loadHome();
						if (listener != null)
							listener.onResult(obj, null);
					} catch (FrameworkException e) {
						if (listener != null)
							listener.onResult(null, e);
					}
				}
			});

		}
	}

	/**
	 * key is handed to api.loadByKey as given, with no null or empty check here.
	 */
	public void queryFundByCode(final String key,
			final FrameworkCallbacks.FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));

		} else {
			scheduleTask(new Runnable() {

				@Override
				public void run() {
					try {
						Object obj = api.loadByKey(key);
						if (listener != null)
							listener.onResult(obj, null);
					} catch (FrameworkException e) {
						if (listener != null)
							listener.onResult(null, e);
					}
				}
			});

		}
	}

	/**
	 * 已购买基金列表的第一页，与 queryOwnedFunds 发出同一查询
	 */
	public void queryHistory(final String from, final String to,
			final String amount, final FieldListener listener) {
		queryOwnedFunds(from, to, amount, listener);
	}

	/**
	 * 未登录时的全部基金列表第一页，与 queryAllFunds 发出同一查询
	 */
	public void querySignHistory(final String from, final String to,
			final String amount, final FieldListener listener) {
		queryAllFunds(from, to, amount, listener);
	}

}
