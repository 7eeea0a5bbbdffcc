/*
 * Asynchronous front for MerchantService, created lazily as a singleton holding one JSON-backed
 * implementation. Each public method first checks the network. When the network is down, the
 * listener is told at once, on the calling thread, with a null result and a network error.
 * Otherwise a ResultTask wrapping the listener runs the matching service call through the
 * inherited submit. No method returns a value, so results reach the caller only through the
 * listener.
 */
package com.symetor.mbs.merchant.service;

import com.symetor.mbs.merchant.MerchantParams;
import com.symetor.mbs.merchant.service.impl.JsonMerchantService;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;

import java.util.Map;

/**
 * 商圈服务代理（网络可用时异步执行服务调用，否则直接回调网络错误）
 */
public class MerchantServiceDelegate extends FrameworkCallbacks {
	private static MerchantServiceDelegate instance = null;

	private MerchantService service;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized MerchantServiceDelegate getInstance() {
		if (instance == null) {
			instance = new MerchantServiceDelegate();
		}
		return instance;
	}

	private MerchantServiceDelegate() {
		this.service = new JsonMerchantService();
	}

	public void findMerchants(final Map<MerchantParams.FilterKey, Object> filter, final int maxResults, FieldListener listener) {
		Logger.debug("NTMerchantServiceDelegate", "findMerchants..");

		// An offline call never reaches submit, and with a null listener it does nothing at all.
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onComplete(null, new FrameworkException("您的网络环境不给力，请重试！"));
		} else {
			submit(new ResultTask(listener) {
				@Override
				protected Object execute() throws FrameworkException {
					// maxResults is passed as the second argument of the service's findMerchants,
					// which the interface names pageNo.
					return MerchantServiceDelegate.this.service.findMerchants(filter, maxResults);
				}
			});
		}
	}

	public void listMerchantsByGroup(final String minLevel, FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onComplete(null, new FrameworkException("您的网络环境不给力，请重试！"));
		} else {
			submit(new ResultTask(listener) {
				@Override
				protected Object execute() throws FrameworkException {
					// minLevel is handed over as the service's city argument.
					return MerchantServiceDelegate.this.service.listMerchantsByGroup(minLevel);
				}
			});
		}
	}

	public void countMerchants(final String level, FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onComplete(null, new FrameworkException("您的网络环境不给力，请重试！"));
		} else {
			submit(new ResultTask(listener) {
				@Override
				protected Object execute() throws FrameworkException {
					// level likewise becomes the city argument of countMerchants.
					return MerchantServiceDelegate.this.service.countMerchants(level);
				}
			});
		}
	}

	public void getMerchantDetail(final String merchantId, FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onComplete(null, new FrameworkException("您的网络环境不给力，请重试！"));
		} else {
			submit(new ResultTask(listener) {
				@Override
				protected Object execute() throws FrameworkException {
					// The id is forwarded exactly as given.
					return MerchantServiceDelegate.this.service.getMerchantDetail(merchantId);
				}
			});
		}
	}

	public void listCategories(FieldListener listener) {
		if (!AppContext.isNetworkAvailable()) {
			if (listener != null)
				listener.onComplete(null, new FrameworkException("您的网络环境不给力，请重试！"));
		} else {
			submit(new ResultTask(listener) {
				@Override
				protected Object execute() throws FrameworkException {
					return MerchantServiceDelegate.this.service.listCategories();
				}
			});
		}
	}
}
