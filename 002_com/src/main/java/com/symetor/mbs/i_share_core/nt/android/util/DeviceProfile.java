package com.symetor.mbs.i_share_core.nt.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备状况：网络是否可用、按内存划分的设备档次（分享图片的压缩上限据此选择）
 */
public class DeviceProfile {

	private static volatile int deviceLevel = -1;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 设备档次：0 内存不足1G（低配），1 1G及以上；取不到内存信息时为-1。结果缓存到clear()为止
	 */
	public static int getDeviceLevel(Context context) {
		if (deviceLevel < 0) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return -1;
			}
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			deviceLevel = info.totalMem < 1024L * 1024L * 1024L ? 0 : 1;
		}
		return deviceLevel;
	}

	public static void clear() {
		deviceLevel = -1;
	}
}
