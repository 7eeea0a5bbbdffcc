package com.symetor.msgcenter.util;

import android.content.Context;
import android.content.Intent;

import com.symetor.common.log.Logger;
import com.symetor.mbs.main.StartActivity;

/**
 * 桌面图标未读消息数（角标）
 */
public class YXRedHotUtil {

	/**
	 * 通知桌面更新应用图标的未读数，0即清除
	 */
	public static void setRedHot(Context context, long num) {
		if (context == null) {
			return;
		}
		int count = (int) Math.max(0, Math.min(num, 99));
		try {
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count", count);
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", StartActivity.class.getName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
