package com.symetor.thousand.ad;

import android.content.Context;

import com.symetor.common.log.Logger;
import com.symetor.store.StoreSnackBarManager;

/**
 * 千人千面白名单用户的提示条入口：源码树中没有千人千面的投放数据，展示本地收集的提示
 */
public class ThousandManager {
	private static ThousandManager instance = null;
	private Context context;

	private ThousandManager(Context context) {
		this.context = context;
	}

	public static synchronized ThousandManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThousandManager(context);
		}
		return instance;
	}

	public void show(String userId) {
		Logger.debug("===千人千面 show, userId===" + userId);
		StoreSnackBarManager.getInstance(context).show(null);
	}
}
