package com.symetor.onlinechat.view;

import android.view.View;

/**
 * 提示后退出客户经理页签
 */
class LeaveTabClickListener implements View.OnClickListener {
	final CustomerManagerView view;

	LeaveTabClickListener(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		CustomerManagerView.exitCustomerManager(view);
	}
}
