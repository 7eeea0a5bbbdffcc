package com.symetor.account_commodity.swap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;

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
		setContentView(2130903092);
		initTitle();
		initViews();
	}

	// 初始化标题
	private void initTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(2131297738), false, true);
	}

	// 初始化
	private void initViews() {
		context = this;
		resultView = (TextView) findViewById(2131493167);
		Intent intent = getIntent();
		// Only state "0" gets the first message; any other value gets the second. A missing
		// "swap_state" extra throws NullPointerException.
		if (intent.getStringExtra("swap_state").equals("0")) {
			resultView.setText(context.getString(2131297728));
		} else {
			resultView.setText(context.getString(2131297734));
		}
	}

	// 点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131493012:
			// The flag is cleared and the refresh broadcast is sent, the same as on the cancel
			// success screen.
			CcbApplication.jsonResults().setAutoSwapEnabled(false);
			sendSwapBroadcast();
			break;
		default:
			break;
		}
	}

	private void sendSwapBroadcast() {
		// The action string must match the filter registered by AccCommodityAutoSwapMainActivity
		// so its list reloads.
		Intent swapIntent = new Intent(
				"auto_swap_set_broadcast");
		sendBroadcast(swapIntent);
	}
}
