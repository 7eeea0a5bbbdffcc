/*
 * Wraps android.util.Log under one fixed tag and prints nothing while enabled is false. Otherwise
 * it prints only messages whose level ordinal is not below the configured level's ordinal. e and
 * log are aliases for error and debug.
 */
package com.symetor.android.yxpush.config;

import android.util.Log;

/** 日志打印控制 **/
public class Logger {
	
	public static boolean enabled = false;
	
	public static LogLevel level = LogLevel.DEBUG;
	
	public static void debug(String msg){
		if(!enabled){
			return;
		}
		else if(LogLevel.DEBUG.ordinal() < level.ordinal()){
			return;
		}
		else{
			Log.d("YinXin", "" + msg);
		}
	}

	public static void error(String msg){
		if(!enabled){
			return;
		}
		else if(LogLevel.ERROR.ordinal() < level.ordinal()){
			return;
		}
		else{
			Log.e("YinXin", "" + msg);
		}
	}

	public static void e(String msg){
		error(msg);
	}

	public static void warn(String msg){
		if(!enabled){
			return;
		}
		else if(LogLevel.WARN.ordinal() < level.ordinal()){
			return;
		}
		else{
			Log.w("YinXin", "" + msg);
		}
	}

	public static void log(String msg){
		debug(msg);
	}

}
