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
		CustomerManagerView.access$6000(view).setVisibility(View.GONE);
		CustomerManagerView.access$6400(view);
	}
}
