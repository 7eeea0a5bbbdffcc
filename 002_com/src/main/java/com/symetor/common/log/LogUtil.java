package com.symetor.common.log;

/** 日志打印，输出交给 Logger **/
public class LogUtil {

	public static void verbose(String msg) {
		Logger.verbose(msg);
	}

	public static void debug(String msg) {
		Logger.debug(msg);
	}

	public static void info(String msg) {
		Logger.info(msg);
	}

}
