/*
 * Starts and stops the push client. startPushService saves the server address and subscription id
 * in SessionStore, schedules the periodic YXSendService alarm and starts the receive service.
 * stopPushService removes the alarm and service, can send a close message over UDP and clears the
 * notification. Start and stop use the same alarm action and request code, which must stay equal
 * for the cancel to match.
 */
package com.symetor.android.yxpush.session;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.e.UdpSender;
import com.symetor.android.yxpush.mif.YXSendService;

public class PushUtil {

	public static PushUtil instance = null;

	private Context context = null;

	public PushUtil(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The instance is created lazily without synchronization. The context from the first call is
	 * kept, and contexts passed in later calls are ignored.
	 */
	public static PushUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PushUtil(context);
		}
		return instance;
	}

	/**
	 * 用已保存的UDP地址与订阅标识启动
	 */
	public void startPushService() {
		SessionStore store = SessionStore.getInstance(context);
		startPushService(store.getUdpIp(), store.getUdpPort(), store.getEncrypt());
	}

	public void startPushService(String ip, String port, String subid) {
		try {
			Logger.debug("====PushUtil====startPushService");
			SessionStore.getInstance(context).setEncrypt(subid);
			SessionStore.getInstance(context).setUdpIp(ip);
			SessionStore.getInstance(context).setUdpPort(port);
			SessionStore.getInstance(context).setHasDown("success");
			// The alarm is scheduled only when no upload is pending. Its period is 40 s when
			// AppConfig2.running is true and 60 s otherwise.
			if (!SessionStore.getInstance(context).isNeedUpload()) {
				int startAlarmInterval = 40;
				if (!AppConfig2.running) {
					startAlarmInterval = 60;
				}
				// 开启定时器
				AlarmHelper.startRepeatingService(context, startAlarmInterval, YXSendService.class, "com.symetor.android.yxpush.mif.yxsendservice", AppConfig2.stateIdle);
			}
			if(!ServiceUtil.isServiceRunning(context, "com.symetor.android.yxpush.mif.YXReceiveService")) {
				// 开启接收服务
				Intent in = new Intent("com.symetor.android.yxpush.mif.yxreceiveservice");
				// Setting the package makes this action-only intent explicit to this app.
				in.setPackage(context.getPackageName());
				context.startService(in);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	/**
	 * 停止Push服务
	 * @param close_mode 0 时向服务端发送关闭消息，其他值不发送
	 */
	public void stopPushService(int close_mode) {
		try {

			// The alarm and receive service are removed only for version "04". Other versions go
			// straight to the close message and the notification.
			if ("04".equals(AppConfig2.version)) {

				//停止定时器
				AlarmHelper.cancelRepeatingService(context,YXSendService.class, "com.symetor.android.yxpush.mif.yxsendservice", AppConfig2.stateIdle);
				//停止消息接收服务
				Intent in = new Intent("com.symetor.android.yxpush.mif.yxreceiveservice");
				in.setPackage(context.getPackageName());
				context.stopService(in);
			}

			if (close_mode == 0) {
			  	// 取mbshid
				UdpSender pSender = new UdpSender(context);
				String mbshid = SessionStore.getInstance(context).getMbshid();
				if (!TextUtils.isEmpty(mbshid)) {

					// For example, version "04" and mbshid "ab" give "6|04ab|1". The send runs on
					// a new thread, not on the caller's thread.
					String sendMsg = "6|" + AppConfig2.version + mbshid + "|1";
					pSender.enqueue(sendMsg);
					
					new Thread(pSender).start();
				}
			}
			
			cancelNotification(context);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	private void cancelNotification(Context context) {
		// 消除通知
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager	.cancel(1);
	}
	
}
