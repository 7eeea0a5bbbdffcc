package com.symetor.smb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.symetor.base.CcbApplication;

/**
 * 声纹/指纹功能上架通知：点击打开说明页 KXNotifyAct
 */
public class SmbNotifier {
	private static final String CHANNEL_ID = "smb_notice";
	private static final int NOTIFY_ID = 0x5b0001;

	public static void sendNotification(String title, String content) {
		Context context = CcbApplication.jsonResults().appContext;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Intent intent = new Intent(context, KXNotifyAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pending)
				.setAutoCancel(true);
		manager.notify(NOTIFY_ID, builder.build());
	}
}
