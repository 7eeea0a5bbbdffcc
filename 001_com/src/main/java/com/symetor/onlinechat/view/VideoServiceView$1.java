/*
 * Runnable that keeps the VideoServiceView given at construction; its run method takes no action.
 */
package com.symetor.onlinechat.view;

import com.edog.ELibrary;

class VideoServiceView$1 implements Runnable {

	final VideoServiceView videoServiceView;

	static {
		// registers the class with ELibrary
		ELibrary.getLibrary().i1("MjY4NDM3MjU5");
	}

	VideoServiceView$1(VideoServiceView arg1) {
		videoServiceView = arg1;
	}

	@Override
	public void run() {
	}
}
