/*
 * Broadcast receiver whose static initializer passes a fixed string to the ELibrary singleton
 * once, when the class loads; received broadcasts trigger no work.
 */
package com.symetor.onlineservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.edog.ELibrary;

class LineTypeAdapter extends BroadcastReceiver {

	static {
		ELibrary.getLibrary().i1("MjY4NDM3MjY1");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
