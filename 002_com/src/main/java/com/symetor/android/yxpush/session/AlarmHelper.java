/*
 * Schedules and cancels a repeating wake-up alarm that starts a given service with a given action
 * and request code. startRepeatingService first cancels any matching alarm, so calling it again
 * replaces the schedule instead of adding a second one. Both methods must get the same class,
 * action and request code for the cancel to match the alarm. Errors are logged, not thrown.
 */
package com.symetor.android.yxpush.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.symetor.android.yxpush.config.Logger;

/**
 * 定时服务Helper
 * @ClassName: AlarmHelper  
 */
public class AlarmHelper {

	public static void startRepeatingService(Context context, int intervalSeconds, 
			Class<?> intentClass, String intentAction, int requestCode) {
		try {
			// 先清除
			cancelRepeatingService(context, intentClass, intentAction, requestCode);

			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, intentClass);
			intent.setAction(intentAction);
			PendingIntent pi = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// The first run is immediate. The period is seconds times 1000 in int arithmetic, so
			// 40 gives 40000 ms, and values above 2147483 overflow.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalSeconds*1000, pi);
		}catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	public static void cancelRepeatingService(Context context, 
			Class<?> intentClass, String intentAction, int requestCode) {
		try {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, intentClass);
			intent.setAction(intentAction);
			PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pendingIntent);
			context.stopService(intent); 
		}catch (Exception e) {
			Logger.error(e.toString());
		}
	}

}
