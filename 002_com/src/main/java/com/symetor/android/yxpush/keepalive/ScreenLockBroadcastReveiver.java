package com.symetor.android.yxpush.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symetor.android.yxpush.config.Logger;

/**
 * 锁屏时打开ScreenLock保活, 亮屏时关闭它
 */
public class ScreenLockBroadcastReveiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug("ScreenLockBroadcastReveiver " + action);
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			Intent lock = new Intent(context, ScreenLock.class);
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lock);
		} else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
			ScreenLock screenLock = KeepAliveUtil.getScreenLock();
			if (screenLock != null) {
				screenLock.finish();
			}
		}
	}
}
