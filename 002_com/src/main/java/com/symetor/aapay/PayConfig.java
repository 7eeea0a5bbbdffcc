/*
 * Holds static payment settings: a BiMap that pairs masked account strings with full ones, a
 * timeout of 4098, and a token set through setToken.
 */
package com.symetor.aapay;

import com.symetor.comm.util.BiMap;

public class PayConfig {
	
	static BiMap<String, String> accounts = new BiMap<String, String>();
	static {
		accounts.put("1234***1234", "12341231234");
		accounts.put("1234***1235", "12341231235");
	}

	public static int timeout = 4098;
	private static String token = "";
	private static int mode = 0x0;

	public static void setToken(String t) {
		token = t;
	}
}
