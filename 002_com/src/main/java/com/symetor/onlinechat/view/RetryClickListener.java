package com.symetor.onlinechat.view;

import android.view.View;

/**
 * 重试：隐藏重试栏并重新加载客户经理
 */
class RetryClickListener implements View.OnClickListener {
	final CustomerManagerView view;

	RetryClickListener(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		CustomerManagerView.retryBarOf(view).setVisibility(View.GONE);
		CustomerManagerView.loadManagers(view);
	}
}
