package com.symetor.onlinechat.view;

/**
 * 页签显示后加载客户经理
 */
class LoadManagersRunnable implements Runnable {
	final CustomerManagerView view;

	LoadManagersRunnable(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		CustomerManagerView.loadManagers(view);
	}
}
