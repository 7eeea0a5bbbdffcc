package com.symetor.msgcenter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinolin.main.R;
import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.msgcenter.requset.YXPullDownRefreshTask;
import com.symetor.utils.Intentbroadcast;
import com.symetor.utils.NotificationHelper;

/**
 * push服务的广播（AppConfig2.broadcastAction）：服务器有新消息（hasmsg 为 has，或远程push服务转来的
 * PushDataBean）时下载到消息中心；收到新消息时在通知栏提示，点击后由Intentbroadcast打开消息中心
 */
public class YXMessageBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"has".equals(intent.getStringExtra("hasmsg")) && !intent.hasExtra("PushDataBean")) {
			return;
		}
		SessionStore store = SessionStore.getInstance(context);
		YXPullDownRefreshTask task = new YXPullDownRefreshTask(context.getApplicationContext());
		task.setMbshid(store.getMbshidRaw());
		task.setEncrypt(store.getEncrypt());
		new Thread(task).start();
	}

	/** 与消息中心、push服务清除通知时所用的编号一致 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * @param msgType 消息类型（001账户、002优惠、011在线、014聚合）
	 * @param title 通知内容
	 * @param msgBean 需随通知带上的消息，可为空
	 */
	public void hasIntent(Context context, String msgType, String title, DownloadMsgBean msgBean) {
		Intent intent = new Intent(context, Intentbroadcast.class);
		intent.setAction("action_newflash");
		intent.putExtra("msgtype", msgType);
		if (msgBean != null) {
			intent.putExtra("msg", msgBean);
		}
		new NotificationHelper(context, -2).show(R.drawable.ccb_launcher_icon_notification,
				context.getString(R.string.app_name), title, intent, NOTIFICATION_ID);
	}
}
