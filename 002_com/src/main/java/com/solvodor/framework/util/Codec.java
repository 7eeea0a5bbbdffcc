package com.solvodor.framework.util;

import android.util.Base64;

/**
 * Base64 编解码（android.util.Base64，flags 同其常量）。
 */
public class Codec {

	public static byte[] decode(byte[] input, int flags) {
		return Base64.decode(input, flags);
	}

	public static byte[] decode(String input, int flags) {
		return Base64.decode(input, flags);
	}
}
