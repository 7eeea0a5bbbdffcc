/*
 * Reports whether a string is null or has zero length.
 */
package com.symetor.common.webview;

public class StringUtils {
	/**
	 * 判断是否为空
	 */
	 public  static boolean isEmpty(String string) {
		if (string == null
				|| "".equals(string)) {
			return true;
		}
		return false;
	}
}
