/*
 * Turns a LaunchRequest into an Intent and hands it to ThirdLaucherGroup. Class URLs are looked up
 * in a static table, except "g_fund_detail", which goes by type: "01" through the table and "02"
 * to FinanceMainActivity. Attach params become string extras. The Intent is parked in
 * ThirdLaucherGroup.pendingIntent, MainActivity shows that group, and the stored launch request is
 * set to null.
 */
package com.symetor.mbs.main;

import android.content.Context;
import android.content.Intent;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.funds.FundDetailsAct;
import com.symetor.invest.finance.view.FinanceMainActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ActivityRouter {
	/**
	 * A synchronized map, so puts and gets from different threads do not interleave; it holds one
	 * entry.
	 */
	private static Map<String, Class<?>> routeTable;

	static {
		routeTable = Collections
				.synchronizedMap(new HashMap<String, Class<?>>());
		routeTable.put("g_fund_detail", FundDetailsAct.class);
	}

	public static Class<?> resolveActivity(String classUrl) {
		return routeTable.get(classUrl);
	}

	public static void launch(Context context, LaunchRequest launchParam) {
		Intent intent = null;
		
		// For "g_fund_detail", any type other than "01" or "02" leaves intent null, and the check
		// below logs it.
		if ("g_fund_detail".equals(launchParam.getClassUrl())) {
			if("01".equals(launchParam.getType())){
				Class activityClass = ActivityRouter.resolveActivity(launchParam
						.getClassUrl());
				intent = new Intent(context, activityClass);
			}
			//理财
			if("02".equals(launchParam.getType())){
				intent = new Intent(context, FinanceMainActivity.class);
			}
		}else{
			Class activityClass = ActivityRouter.resolveActivity(launchParam
					.getClassUrl());
	
			if (activityClass == null) {
				Logger.error("========="+"未注册跳转Activity  url=="+launchParam.getClassUrl() + "=========");
				return;
			}

			intent = new Intent(context, activityClass);
		}
		
		if (intent == null) {
			Logger.error("========="+"未注册跳转Activity  url=="+launchParam.getClassUrl() + "=========");
			return;
		}

		if (launchParam.getAttachParams() != null) {
			for (String key : launchParam.getAttachParams().keySet()) {
				String value = launchParam.getAttachParams().get(key);
				intent.putExtra(key, value);
			}
		}

		// Must be set before showGroup, because ThirdLaucherGroup.onCreate reads it.
		ThirdLaucherGroup.pendingIntent = intent;
		MainActivity.getInstance().showGroup(ThirdLaucherGroup.class);
		com.symetor.base.CcbApplication.jsonResults().setLaunchRequest((LaunchRequest) null);
	}
}
