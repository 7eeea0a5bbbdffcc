package com.vellarex.mobilepayment.ysh.util;

import com.edog.ELibrary;

/**
 * Final class; only format is reachable from outside.
 */
public final class TextUtils2 {

	private final String truncate(String s, int len) {
		return null;
	}

	private final String placeholder() {
		return null;
		
	}

	/**
	 * The account password as typed, for the activation request (NY0002 accPsw).
	 */
	public static final String format(String s) {
		return s;
	}

	static {
		// Runs once when the class is first loaded.
		ELibrary.getLibrary().i1("MjY4NDM4OTUx");
	}
}
