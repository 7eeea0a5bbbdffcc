/*
 * Declares static conversions between GBK and ISO text; class initialization first calls
 * ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.safe.phone;

import com.edog.ELibrary;

public class CharsetUtil {

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDMz");
	}

	/**
	 * GBK编码转换成ISO编码
	 */
	public static String GBK2ISO(String gBk) {
		return null;
	}

	/**
	 * ISO编码转换成GBK编码
	 */
	public static String ISO2GBK(String bs) {
		return null;
	}
}
