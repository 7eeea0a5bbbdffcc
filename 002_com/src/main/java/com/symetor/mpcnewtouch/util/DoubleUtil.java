/*
 * Helpers for doubles: comparison within an absolute tolerance, decimal comparison through
 * Double.toString, and half-up rounding.
 */
package com.symetor.mpcnewtouch.util;

import java.math.BigDecimal;

public class DoubleUtil {
	
	/**
	 * True when |x - y| is below 1e-6, e.g. 1.0000005 and 1.0.
	 */
	public static boolean isApproxEqual(double x, double y) {
		double delt = Math.abs(x - y);
		return delt < 1.e-6;
	}
	
	public static double round(double v, int scale) {
	    BigDecimal b = new BigDecimal(v);
	    return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	public static boolean isGreater(double x, double y) {
		// Compares the shortest decimal strings, so 0.1 + 0.2 counts as greater than 0.3.
		return new BigDecimal(Double.toString(x)).compareTo(new BigDecimal(Double.toString(y))) > 0;
	}

	public static boolean isDecimalEqual(double x, double y) {
		return new BigDecimal(Double.toString(x)).compareTo(new BigDecimal(Double.toString(y))) == 0;
	}
	
}
