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
		CustomerManagerView.access$6000(view).setVisibility(View.GONE);
		CustomerManagerView.access$7300(view);
	}
}
