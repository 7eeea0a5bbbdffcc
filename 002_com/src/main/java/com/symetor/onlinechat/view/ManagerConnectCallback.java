package com.symetor.onlinechat.view;

import android.os.Handler;
import android.os.Looper;

import com.symetor.onlineservice.chat.ChatCallback;
import com.symetor.onlineservice.view.MessageAdapter;

/**
 * 客户经理连接结束后刷新聊天列表（连接结果来自聊天页面的线程，刷新在主线程）
 */
class ManagerConnectCallback implements ChatCallback {
	final CustomerManagerView view;

	ManagerConnectCallback(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onConnectResult() {
		final MessageAdapter adapter = CustomerManagerView.callbackOf(view);
		if (adapter != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
}
