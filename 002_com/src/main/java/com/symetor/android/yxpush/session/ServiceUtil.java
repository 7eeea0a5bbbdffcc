package com.symetor.android.yxpush.session;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * 服务状态与系统版本
 */
public class ServiceUtil {

	/**
	 * @param className 服务的完整类名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
