/*
 * Receives network connectivity change broadcasts; its class initializer first calls
 * ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.safe.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.edog.ELibrary;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {

	static {
		ELibrary.getLibrary().i1("MjY4NDM3NDM4");
	}

	// 当前网络连接状态改变的时候，就会收到通知
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
