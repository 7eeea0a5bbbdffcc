/*
 * Result screen shown after a cancel succeeds. Its confirm button sets the application's auto-swap
 * flag to false and broadcasts auto_swap_set_broadcast, which the main auto-swap screen answers by
 * querying its list again.
 */
package com.symetor.account_commodity.swap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 自动换仓取消成功页面
 * 
 */
public class AccCommodityAutoSwapCancelSuccessActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_auto_swap_cancel_success);
		initTitle();
	}

	// 初始化标题
	private void initTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.auto_swap_cancel_title), false, true);
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_cancel_success_confirm_btn:
			CcbApplication.jsonResults().setAutoSwapEnabled(false);
			sendSwapBroadcast();
			break;
		default:
			break;
		}
	}

	/**
	 * The action string must match the IntentFilter registered in
	 * AccCommodityAutoSwapMainActivity, or the list there is not refreshed.
	 */
	private void sendSwapBroadcast() {
		Intent swapIntent = new Intent(
				"auto_swap_set_broadcast");
		sendBroadcast(swapIntent);
	}
}
