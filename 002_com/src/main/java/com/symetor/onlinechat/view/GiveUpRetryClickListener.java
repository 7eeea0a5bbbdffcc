package com.symetor.onlinechat.view;

import android.view.View;

/**
 * 放弃重试，退出客户经理页签
 */
class GiveUpRetryClickListener implements View.OnClickListener {
	final CustomerManagerView view;

	GiveUpRetryClickListener(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		CustomerManagerView.retryBarOf(view).setVisibility(View.GONE);
		CustomerManagerView.exitCustomerManager(view);
	}
}
