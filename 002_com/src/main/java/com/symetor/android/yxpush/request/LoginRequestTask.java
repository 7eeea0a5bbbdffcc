package com.symetor.android.yxpush.request;

import android.content.Context;
import android.os.Handler;

import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.http.YxHttp;
import com.symetor.android.yxpush.session.PushUtil;
import com.symetor.android.yxpush.session.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用mbshid登录推送服务器, 取得UDP地址、订阅标识与绑定状态后启动push服务。
 * 结果发给handler: 102 成功; 101 失败(由PushManager重试); 103 服务器拒绝(obj为错误码)
 */
public class LoginRequestTask implements Runnable {

	private final Context context;

	private Handler handler;

	private String mbshid;

	public LoginRequestTask(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMbshid(String mbshid) {
		this.mbshid = mbshid;
	}

	@Override
	public void run() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("TXCODE", "YXLOGN");
		params.put("MBSH_ID", mbshid);
		params.put("CLNTEND_ID", AppConfig2.version);
		String body = YxHttp.send(context, params);
		try {
			JSONObject json = new JSONObject(body);
			if (!"00".equals(json.optString("RESULT"))) {
				handler.obtainMessage(103, json.optString("RESULT", "003")).sendToTarget();
				return;
			}
			SharedPrefsHelper.putEncryptedBoolean(context, "pushservice_exists", true);
			SessionStore.getInstance(context).setBindInd(json.optString("BIND_IND"));
			PushUtil.getInstance(context).startPushService(json.getString("UDP_IP"), json.getString("UDP_PORT"),
					json.getString("ENCRYPT"));
			handler.sendEmptyMessage(102);
		} catch (Exception e) {
			Logger.error("LoginRequestTask " + e.toString());
			handler.sendEmptyMessage(101);
		}
	}
}
