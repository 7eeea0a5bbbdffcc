/*
 * Bound service that listens for system-dialog-close and screen-off broadcasts while it exists and
 * sets PaymentSettings.homeFlag, which BaseActivity.onResume checks. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.symetor.mobilepay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.payment.PaymentSettings;

public class HomeService extends Service {

	private final IBinder binder = new LocalBinder();
	private HomeReceiver receiver;

	/**
	 * Has no methods, so clients that bind get nothing to call.
	 */
	public class LocalBinder extends Binder {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new HomeReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Logger.logInfo("home service destroy");
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = null;
		super.onDestroy();
	}

	/*************************** for home press recorder *****************************/

	public class HomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				// A close-system-dialogs broadcast with any other reason, or none, leaves the flag
				// unchanged.
				if (reason != null && reason.equals("homekey")) {
					PaymentSettings.homeFlag = true;
					Logger.logInfo("监听到Home，是Home键");
					Logger.logError("isBehind = " + BaseActivity.isBehind);
				}

			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				Logger.logInfo("监听到Home，非Home");
				// Screen off sets the flag without any reason check.
				PaymentSettings.homeFlag = true;
			} else {
				Logger.logInfo(action.toString());
			}
		}
	}
}
