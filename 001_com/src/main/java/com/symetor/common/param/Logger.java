/*
 * Writes info and error messages to Android's log only when enabled, splitting long messages into
 * 3000-character pieces by recursion.
 */
package com.symetor.common.param;

import android.util.Log;

public class Logger {
	
	/**
	 * The value is copied once when the class loads, so later changes to CommonParam.enabled are
	 * not seen here.
	 */
	private static boolean enabled = CommonParam.enabled;

	// 超过3000字符的消息分段输出
	public static void logInfo(String tag,String _message){
		if(enabled){
			int length = _message.length();
			// E.g. 7000 characters are logged as 3000, 3000 and 1000; exactly 3000 logs one piece
			// and then an empty message; a null message throws NullPointerException.
			if(length < 3000){
				Log.i(tag,_message);
			}else{
				String part = _message.substring(0,3000);
				Log.i(tag,part);
				logInfo(tag,_message.substring(3000));
			}
		}
	}
	
	public static void logError(String tag,String _message){
		if(enabled){
			int length = _message.length();
			if(length < 3000){
				Log.e(tag,_message);
			}else{
				String part = _message.substring(0,3000);
				Log.e(tag,part);
				logError(tag,_message.substring(3000));
			}
		}
	}
}
