package com.symetor.android.yxpush.request;

import android.content.Context;

import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.http.YxHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 向推送服务器回报消息或开关状态; 请求结束(不论成败)后通知RequestHandle
 */
public class PushCallbackRequestTask implements Runnable {

	public interface RequestHandle {
		void requestDestroy();
	}

	private final Context context;

	private final Map<String, Object> params = new HashMap<String, Object>();

	private RequestHandle requestHandle;

	public PushCallbackRequestTask(Context context) {
		this.context = context;
		params.put("TXCODE", "YXCALB");
	}

	public void setMsgId(String msgId) {
		params.put("MSG_ID", msgId);
	}

	public void setMbshid(String mbshid) {
		params.put("MBSH_ID", mbshid);
	}

	public void setMsgType(String msgType) {
		params.put("MSG_TYPE", msgType);
	}

	public void setContent(String content) {
		params.put("CONTENT", content);
	}

	public void setStatus(String status) {
		params.put("STATUS", status);
	}

	public void setRequestHandle(RequestHandle requestHandle) {
		this.requestHandle = requestHandle;
	}

	@Override
	public void run() {
		try {
			Logger.debug("PushCallbackRequestTask " + YxHttp.send(context, params));
		} catch (Exception e) {
			Logger.error("PushCallbackRequestTask " + e.toString());
		} finally {
			if (requestHandle != null) {
				requestHandle.requestDestroy();
			}
		}
	}
}
