package com.symetor.myacc;

import android.app.Activity;

import com.symetor.account.eaccount.MyAccLauncher;

import java.util.Map;

/**
 * 我的账户启动器：账户列表由 MyAccLauncher 查询后打开 MyACCActivity
 */
public class MyAccountLauncher {

	public static void start(Activity activity) {
		MyAccLauncher.start(activity, false);
	}

	public static void startMyAccount(Activity activity) {
		MyAccLauncher.start(activity, false);
	}

	/**
	 * showReturn=true时标题栏左侧为返回按钮
	 */
	public static void startMyAccountWithBackTitle(Activity activity, boolean showReturn) {
		MyAccLauncher.start(activity, showReturn);
	}

	public static void startMyAccountWithExtras(Activity activity, Map<String, String> extras) {
		MyAccLauncher.start(activity, extras);
	}
}
