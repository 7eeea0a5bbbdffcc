package com.symetor.onlinechat.view;

import android.widget.ListView;

/**
 * 底部面板切换后把聊天列表滚到最后一条
 */
class EmojiPanelScrollRunnable implements Runnable {
	final CustomerManagerView view;

	EmojiPanelScrollRunnable(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		ListView listView = CustomerManagerView.pullDownViewOf(view).getListView();
		if (listView.getCount() > 0) {
			listView.setSelection(listView.getCount() - 1);
		}
	}
}
