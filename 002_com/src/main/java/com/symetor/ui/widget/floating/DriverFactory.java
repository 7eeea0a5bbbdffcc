/*
 * Hands out FloatingPanel drivers. getDefault lazily builds one shared instance without a context,
 * while each create call builds a new one and records it as the current driver.
 */
package com.symetor.ui.widget.floating;

import android.content.Context;

public class DriverFactory {

	private static Driver defaultDriver = null;// 默认驱动
	
	private static Driver currentDriver = null;// 当前驱动

	public static Driver getDefault() {

		if (defaultDriver == null) {
			defaultDriver = new FloatingPanel();
		}
		return defaultDriver;
	}
	
	public static Driver create(Context context) {
		currentDriver =  new FloatingPanel(context);
		return currentDriver;
	}
	
	/**
	 * Returns null until create has been called, and afterwards the driver from the latest create
	 * call.
	 */
	public static Driver getCurrent() {
		return currentDriver;
	}
}
