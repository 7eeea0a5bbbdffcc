package com.symetor.common.log;

import android.util.Log;

/** 日志打印：统一标签，按级别过滤，过长的消息分段输出 **/
public class Logger {

	public static final String TAG = "MBS";

	/** 是否输出日志 **/
	public static boolean enabled = true;

	/** 低于此级别的日志不输出（android.util.Log 的级别常量） **/
	public static int level = Log.VERBOSE;

	// logcat 单条长度有限，超过的分段输出
	private static final int MAX_LENGTH = 3000;

	public static void verbose(String msg) {
		print(Log.VERBOSE, msg);
	}

	public static void debug(String msg) {
		print(Log.DEBUG, msg);
	}

	public static void info(String msg) {
		print(Log.INFO, msg);
	}

	public static void warn(String msg) {
		print(Log.WARN, msg);
	}

	public static void error(String msg) {
		print(Log.ERROR, msg);
	}

	public static void e(String msg) {
		error(msg);
	}

	public static void fatal(Object msg) {
		print(Log.ASSERT, String.valueOf(msg));
	}

	/** 日志直接写出，无缓冲；这里把标准输出流一并写出 **/
	public static void flush() {
		System.out.flush();
		System.err.flush();
	}

	private static void print(int priority, String msg) {
		if (!enabled || priority < level) {
			return;
		}
		String text = "" + msg;
		while (text.length() > MAX_LENGTH) {
			Log.println(priority, TAG, text.substring(0, MAX_LENGTH));
			text = text.substring(MAX_LENGTH);
		}
		Log.println(priority, TAG, text);
	}

}
