package com.symetor.onlinechat.view;

import com.symetor.biz.transfer.TransferSelector;

/**
 * 选中一位客户经理后与其聊天
 */
class ManagerSelectedListener implements TransferSelector.ItemSelectedListener {
	final CustomerManagerView view;

	ManagerSelectedListener(CustomerManagerView view) {
		this.view = view;
	}

	@Override
	public void onItemSelected(String text, Object value) {
		CustomerManagerView.selectManager(view, (String) value, text);
	}
}
