/*
 * Handler subclass for platform thread messages; class loading first calls ELibrary's i1.
 */
package com.symetor.mobile.platform;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

/**
 * 平台线程处理控制器
 */
class PlatformControllerClosure extends Handler {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTY1");
	}

	@Override
	public void handleMessage(Message message) {
	}
}
