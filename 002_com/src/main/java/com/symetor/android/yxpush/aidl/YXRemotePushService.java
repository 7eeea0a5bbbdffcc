/*
 * Bound service whose binder takes a PushDataBean of push connection settings, saves them into
 * SessionStore and starts the push connection through PushUtil. Its other two methods add or
 * remove MsgCallback listeners in the shared AppConfig2.callbacks. onBind returns the same binder
 * for every intent, and each binder method catches and logs failures instead of passing them back.
 */
package com.symetor.android.yxpush.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.session.CallbackHolder;
import com.symetor.android.yxpush.session.PushUtil;
import com.symetor.android.yxpush.b.SessionStore;

/**
 * 拉起push服务
 */
public class YXRemotePushService extends Service {
	/** 通知连接回调 */
	private CallbackHolder.Listener connectionCallback = 
			new CallbackHolder.Listener() {
    };

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 绑定对象
	 */
	private final RemotePushInterface.Stub binder = new RemotePushInterface.Stub() {

		@Override
		public void sendPushData(PushDataBean bean) throws RemoteException {
			// Bean fields carry other meanings here: msgId is saved as mbshid, title as the
			// encrypt value, content as the UDP host, url as the UDP port and channel as the bind
			// indicator. A null bean throws inside this try and is only logged.
			try {
				String msgId = bean.getMsgId();//UdpId
				String title = bean.getTitle();//encrypt
				String content = bean.getContent();//IP
				String url = bean.getUrl();//PORT
				bean.getType();
				String channel = bean.getChannel();//bindInd
				String enableFlag = bean.getEnableFlag();//enableFlag
				SessionStore.getInstance(getApplicationContext()).setMbshid(msgId);
				SessionStore.getInstance(getApplicationContext()).setEncrypt(title);
				SessionStore.getInstance(getApplicationContext()).setUdpIp(content);
				SessionStore.getInstance(getApplicationContext()).setUdpPort(url);
				SessionStore.getInstance(getApplicationContext()).setBindInd(channel);
				// Only the exact string "true" turns uploading on; null, empty or "TRUE" turn it
				// off.
				if(!TextUtils.isEmpty(enableFlag)&&"true".equals(enableFlag)){
					SessionStore.getInstance(getApplicationContext()).setNeedUpload(true);
				}else{
					SessionStore.getInstance(getApplicationContext()).setNeedUpload(false);
				}
				/********************************************************************/
				//YX协议-调用push服务连接服务器
				/********************************************************************/
				PushUtil.getInstance(getApplicationContext()).startPushService(content,url,title);
			} catch (Exception e) {
				Logger.error("=="+e.toString());
			}
		}

		@Override
		public void registerCallback(MsgCallback callback) throws RemoteException {
			// A null callback is ignored, and registration failures are logged, so the client sees
			// no exception.
			if (callback != null) {
				try {
					AppConfig2.callbacks.register(callback);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}
		}

		@Override
		public void unregisterCallback(MsgCallback callback)
				throws RemoteException {
			// Mirrors registerCallback: null is ignored and failures are only logged.
			if (callback != null) {
				try {
					AppConfig2.callbacks.unregister(callback);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}
		}

	};
}
