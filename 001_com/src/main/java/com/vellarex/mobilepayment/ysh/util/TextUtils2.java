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

	public static final String format(String s) {
		return null;		
	}

	static {
		// Runs once when the class is first loaded.
		ELibrary.getLibrary().i1("MjY4NDM4OTUx");
	}
}
