package com.symetor.btwapview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查当前移动网络是否使用 WAP 接入点
 */
public class ApnChecker {

	private Context context;

	public ApnChecker(Context context) {
		this.context = context;
	}

	public boolean isWapApn() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		String apn = info.getExtraInfo();
		return apn != null && apn.toLowerCase().contains("wap");
	}
}
