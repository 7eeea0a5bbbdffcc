/*
 * Defines a worker thread that is given a Handler, a map of string parameters, an integer flag and
 * an optional parse switch. The two constructors differ only in isParse, which stays false when
 * the short form is used.
 */
package com.symetor.safe.phone;

import android.os.Handler;

import com.edog.ELibrary;

import java.util.HashMap;

public class Net_Walk extends Thread {
	private HashMap<String, String> params = new HashMap<String, String>();
	private Handler handler;
	private int flag;
	private boolean isParse = false;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDM5");
	}

	public Net_Walk(Handler handler, HashMap<String, String> params, int flag) {
		this.handler = handler;
		// The caller's map is stored by reference and not copied, so later changes the caller
		// makes to it are visible here.
		this.params = params;
		this.flag = flag;
	}

	public Net_Walk(Handler handler, HashMap<String, String> params, int flag,
			boolean isParse) {
		this.handler = handler;
		this.params = params;
		this.flag = flag;
		this.isParse = isParse;
	}

	@Override
	public void run() {

	}
}
