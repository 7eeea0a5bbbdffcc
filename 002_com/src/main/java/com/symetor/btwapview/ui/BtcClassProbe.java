package com.symetor.btwapview.ui;

import com.symetor.common.log.Logger;

public class BtcClassProbe {

	public static final String className = BtcClassProbe.class.getName();
	public static final String simpleName = BtcClassProbe.class.getSimpleName();
	/**
	 * The package of this class including its trailing dot, e.g. "com.symetor.btwapview.ui.".
	 */
	public static final String packagePrefix = className.substring(0,
			className.length() - simpleName.length());

	/**
	 * True only when the class "BTC" plus the given name loads from this package, e.g. "Text" is
	 * probed as "com.symetor.btwapview.ui.BTCText". An empty name probes "BTC" itself; a failed load
	 * is logged and gives false.
	 */
	public static boolean isClassAvailable(String className) {
		boolean flagAvailable = false;
		String fullClassName = packagePrefix + "BTC" + className;
		try {
			Class.forName(fullClassName);
			flagAvailable = true;
		} catch (Exception ex) {
			Logger.error("BTCout_factory:" + ex.toString());
			flagAvailable = false;
		}
		return flagAvailable;
	}
}
