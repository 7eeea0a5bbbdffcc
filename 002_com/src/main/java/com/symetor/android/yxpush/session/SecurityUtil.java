package com.symetor.android.yxpush.session;

import android.content.Context;

import CCB.NETBANK.SAFE.SafeManager;

/**
 * 推送注册信息的加密(安全控件)
 */
public class SecurityUtil {

	/**
	 * 安全控件环境检查通过才可加密
	 */
	public static boolean isAvailable(Context context) {
		return new SafeManager(context).checkEnvironment();
	}

	public static String encrypt(String text) {
		return SafeManager.toSafeString(text.getBytes());
	}

	public static String getSecVersion() {
		return SafeManager.getVersion();
	}
}
