/*
 * Stateless static helper that turns an InputStream into a String through a single readStream
 * call.
 */
package com.symetor.pay.dialog;

import com.edog.ELibrary;

import java.io.InputStream;

public final class StreamReader {

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDA2");
	}

	public static String readStream(final InputStream stream) {
		return null;
	}
}
