package com.symetor.common.param;

import android.os.Build;

/**
 * Usage: 设备信息
 */
public class DeviceInfo {

	/**
	 * 设备信息
	 *
	 */
	public static class Info {
		/**
		 * 操作系统
		 */
		private static final String osVersion = "Android " + Build.VERSION.RELEASE;

		/**
		 * 设备型号
		 */
		private static final String model = Build.MODEL;
	}
}
