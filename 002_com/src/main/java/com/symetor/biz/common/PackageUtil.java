/*
 * Links the verify-plugin registry to the application and checks whether packages are installed.
 * The provider set by registerSafeCallback forwards each call to the application object or to
 * ThemeBackgroundHelper when the call is made, so it reads current values rather than a snapshot.
 * isPackageInstalled lists every installed package and matches the name exactly.
 */
package com.symetor.biz.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.common.plugin.VerifyPlugin;
import com.symetor.common.plugin.VerifyPluginRegistry;
import com.symetor.setting.ThemeBackgroundHelper;

import java.util.ArrayList;
import java.util.List;

import CCB.NETBANK.SAFE.SafeManager;

/**
 * 功能：包操作类
 */
public class PackageUtil {
	public static void registerSafeCallback() {
		VerifyPluginRegistry.setProvider(new VerifyPlugin() {
			@Override
			public SafeManager getSafeManager() {
				return CcbApplication.jsonResults().getSafeManager();
			}

			@Override
			public String getPluginName() {
				return CcbApplication.jsonResults().getPluginName();
			}

			@Override
			public int verifyView(View view, Context context) {
				return ThemeBackgroundHelper.applyHomeBackground(view, context);
			}

		});
	}

	/**
	 * 手机上是否已经安装相关的包
	 */
	public static boolean isPackageInstalled(String packageName) {
		// Flags 0 requests basic package info only; a null list counts as nothing installed.
		List<PackageInfo> packageInfos = CcbApplication.jsonResults().getPackageManager()
				.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				packageNames.add(packageInfos.get(i).packageName);
			}
		}
		// 判断是否已经安装相关的包
		return packageNames.contains(packageName);
	}

	/** yinsh版本 包名 */
	public static boolean isYshInstalled() {
		// Checks one fixed package name through isPackageInstalled.
		return isPackageInstalled("com.symetor.mobile.android.ysh");
	}
}
