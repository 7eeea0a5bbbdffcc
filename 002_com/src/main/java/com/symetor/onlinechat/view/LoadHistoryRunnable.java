package com.symetor.onlinechat.view;

import com.symetor.onlineservice.chat.ServiceChatController;

/**
 * 下拉时加载更早的聊天记录
 */
class LoadHistoryRunnable implements Runnable {
	final CustomerManagerView view;

	LoadHistoryRunnable(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		ServiceChatController.getInstance().loadHistory(false);
		CustomerManagerView.pullDownViewOf(view).RefreshComplete(true);
	}
}
