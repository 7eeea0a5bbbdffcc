package com.symetor.dataCollection.util;

import com.symetor.common.log.Logger;

/**
 * 数据采集日志：带标签写入应用日志
 */
public class LogUtil {

	public static void debug(String tag, String msg) {
		Logger.debug(tag + ": " + msg);
	}

	public static void info(String tag, String msg) {
		Logger.info(tag + ": " + msg);
	}

	public static void record(String tag, String msg) {
		Logger.info(tag + ": " + msg);
	}
}
