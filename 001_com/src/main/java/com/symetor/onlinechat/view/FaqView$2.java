/*
 * Runnable that keeps the FaqView given to its constructor; its run method takes no action.
 */
package com.symetor.onlinechat.view;

import com.edog.ELibrary;

class FaqView$2 implements Runnable {

	final FaqView faqView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjU0");
	}

	FaqView$2(FaqView e) {
		faqView = e;
	}

	@Override
	public void run() {
	}
}
