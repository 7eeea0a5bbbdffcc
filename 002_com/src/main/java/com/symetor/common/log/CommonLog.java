package com.symetor.common.log;

/** 日志打印，输出交给 Logger **/
public class CommonLog {

	public static void debug(String msg) {
		Logger.debug(msg);
	}

}
