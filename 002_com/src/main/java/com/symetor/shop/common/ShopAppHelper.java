/*
 * Helpers for the separate shop client app: isAppInstalled asks the package manager whether a
 * package exists, and startShopSplash starts that app's splash action, handing it a parameter
 * string. Start failures are caught, logged and reported through an optional listener.
 */
package com.symetor.shop.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;

/**
 * 善融客户端相关
 *
 */
public class ShopAppHelper {

	/**
	 * 判断应用是否已安装
	 */
	public static boolean isAppInstalled(Context context, String packageName)
	{
		boolean installed = false;
		PackageManager pm = context.getPackageManager();

		try {
			// Absence shows up only as NameNotFoundException; the returned info is not used.
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	/**
	 * 启动善融客户端
	 *
	 * @param context
	 * @param params  启动参数
	 * @param listener 启动失败时回调
	 */
	public static void startShopSplash(Context context, String params, IShopChecklistener listener) {
		// A null parameter becomes an empty string, so the "param" extra always holds a string.
		if (params == null) {
			params = "";
		}
		Intent intent = new Intent("com.symetor.shop.splash.filter");
		intent.setPackage("com.symetor.shop.view");
		Bundle data = new Bundle();
		data.putString("param", params);
		// The flag name is joined as literal text, not the caller's flag value.
		data.putString("from", "CCBClient-1-" + "isInfow");
		intent.putExtras(data);

		// NEW_TASK is needed because the start goes through the application context, which belongs
		// to no activity task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			CcbApplication.jsonResults().getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			Logger.error(e.toString());

			if (listener != null) {
				listener.onFailed();
			}
		}
	}
}
