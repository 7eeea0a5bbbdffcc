package com.symetor.onlinechat.view;

import com.symetor.onlineservice.chat.ChatCallback;

/**
 * 客户经理连接结束后刷新聊天列表
 */
class AClosure implements ChatCallback {
	final CustomerManagerView view;

	AClosure(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onConnectResult() {
		if (CustomerManagerView.access$7100(view) != null) {
			CustomerManagerView.access$7100(view).notifyDataSetChanged();
		}
	}
}
