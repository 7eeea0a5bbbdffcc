package com.symetor.myacc;

import android.app.Activity;

import com.symetor.account.eaccount.MyAccLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的账户启动器：查询全部签约账户（NP0001 type 0）后打开账户列表 MyACCActivity
 */
public class MyAccountLauncher {

	public static void start(Activity activity) {
		startMyAccountWithExtras(activity, null);
	}

	public static void startMyAccount(Activity activity) {
		startMyAccountWithExtras(activity, null);
	}

	/**
	 * showReturn=true时标题栏左侧为返回按钮
	 */
	public static void startMyAccountWithBackTitle(Activity activity, boolean showReturn) {
		Map<String, String> extras = new HashMap<String, String>();
		if (showReturn) {
			extras.put("title_left_part", "title_left_part_back");
		}
		startMyAccountWithExtras(activity, extras);
	}

	public static void startMyAccountWithExtras(Activity activity, Map<String, String> extras) {
		Map<String, String> all = new HashMap<String, String>();
		if (extras != null) {
			all.putAll(extras);
		}
		all.put("title", "我的账户");
		MyAccLauncher.start(activity, all, "0");
	}
}
