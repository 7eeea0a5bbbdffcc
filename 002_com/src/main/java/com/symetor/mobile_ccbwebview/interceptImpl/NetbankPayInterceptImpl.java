package com.symetor.mobile_ccbwebview.interceptImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.mobile_ccbwebview.InterceptContext;
import com.symetor.netbankphonepay.OrderInfoAct;

/**
 *  mbspay:// 协议处理
 *
 */
public class NetbankPayInterceptImpl {

	private Context context;

	public void doIntercept(Object param) {

		Logger.debug("NetbankPayInterceptImpl doIntercept()");
		try {
			doInterceptCore((InterceptContext) param);
		} catch (Exception e) {
			// 抛出异常逻辑
			Logger.error(Log.getStackTraceString(e));
		}

	}

	// 核心处理流程
	private void doInterceptCore(InterceptContext param) throws Exception {

		Logger.debug("NetbankPayInterceptImpl doInterceptCore()");

		String url = param.getUrl();

		if (TextUtils.isEmpty(url)) {
			Logger.debug("NetbankPayInterceptImpl getUrl() is empty");
			return;
		}

		this.context = param.getContext();

		// 获取URL后面的payparam
		String payParam = extractPayParam(url);

		if (TextUtils.isEmpty(payParam)) {
			Logger.error("payparam 为空，将不进行跳转");
			return;
		}

		Logger.debug("NetbankPayInterceptImpl payparam : " + payParam);

		openOrderInfo(payParam);
	}

	// 获取URL后面的payparam的值
	private String extractPayParam(String url) {
		Uri uri = Uri.parse(url);
		String payParam = uri.getQueryParameter("payparam");
		return payParam == null ? "" : payParam;
	}

	// 跳转订单信息页
	private void openOrderInfo(final String payParam) {

		// The stored context must be an Activity; runOnUiThread lets this run from any thread
		// while the activity start happens on the main thread, and the pay flag is cleared only
		// after startActivity returns.
		Activity certAct = (Activity) context;

		certAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("payParam", payParam);
				intent.setClass(context, OrderInfoAct.class);
				((Activity) context).startActivity(intent);
				CcbApplication.jsonResults().setPayFlag(false);
			}
		});
	}
}
