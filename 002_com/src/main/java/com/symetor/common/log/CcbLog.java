package com.symetor.common.log;

/** 日志打印，输出交给 Logger **/
public class CcbLog {

	public static void debug(String msg) {
		Logger.debug(msg);
	}

	public static void info(String msg) {
		Logger.info(msg);
	}

	public static void error(String msg) {
		Logger.error(msg);
	}

}
