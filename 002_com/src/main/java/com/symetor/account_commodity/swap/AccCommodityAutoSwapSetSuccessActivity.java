/*
 * Result screen shown after the set request succeeds. It picks one of two result texts from the
 * swap_state extra, and its confirm button sets the application's auto-swap flag to false and
 * broadcasts auto_swap_set_broadcast so the main screen queries its list again.
 */
package com.symetor.account_commodity.swap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 自动换仓设置成功页面
 * 
 */
public class AccCommodityAutoSwapSetSuccessActivity extends CcbBaseAct {

	private Context context;
	private TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_auto_swap_set_success);
		initTitle();
		initViews();
	}

	// 初始化标题
	private void initTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.auto_swap_cancel_title), false, true);
	}

	// 初始化
	private void initViews() {
		context = this;
		resultView = (TextView) findViewById(R.id.result_view);
		Intent intent = getIntent();
		// Only state 0 selects the off message; any other value, including 1, selects the on
		// message.
		if (intent.getStringExtra("swap_state").equals("0")) {
			resultView.setText(context.getString(R.string.swap_set_result_off));
		} else {
			resultView.setText(context.getString(R.string.swap_set_result_on));
		}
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
	 * The action must equal the filter string in AccCommodityAutoSwapMainActivity for that
	 * screen's list to refresh.
	 */
	private void sendSwapBroadcast() {
		Intent swapIntent = new Intent(
				"auto_swap_set_broadcast");
		sendBroadcast(swapIntent);
	}
}
