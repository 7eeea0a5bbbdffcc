package com.symetor.onlinechat.view;

import com.symetor.biz.transfer.TransferSelector;

/**
 * 未选客户经理就关闭选择框时退出客户经理页签
 */
class ManagerSelectorDismissCallback implements TransferSelector.DismissCallback {
	final CustomerManagerView view;

	ManagerSelectorDismissCallback(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onDismissed() {
		CustomerManagerView.exitCustomerManager(view);
	}
}
