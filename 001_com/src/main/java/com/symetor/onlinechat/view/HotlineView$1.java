/*
 * Runnable that keeps the HotlineView given to its constructor; its run method takes no action.
 */
package com.symetor.onlinechat.view;

import com.edog.ELibrary;

class HotlineView$1 implements Runnable {

	final HotlineView hotlineView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjQ5");
	}

	HotlineView$1(HotlineView arg1) {
		hotlineView = arg1;
	}

	@Override
	public void run() {
	}
}
