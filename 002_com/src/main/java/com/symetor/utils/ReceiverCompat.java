package com.symetor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers for the app's own broadcasts (close client, drawer open/close). From API 33
 * a dynamically registered receiver must say whether other apps may reach it; these only listen to
 * broadcasts sent by this app, so they are registered as not exported.
 */
public final class ReceiverCompat {

	private ReceiverCompat() {
	}

	public static Intent registerLocal(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter);
	}
}
