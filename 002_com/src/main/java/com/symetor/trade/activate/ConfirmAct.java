/*
 * Shows the membership activation confirmation screen and, on confirm, opens the shared success
 * page with activation extras.
 */
package com.symetor.trade.activate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.base.CcbBaseAct;
import com.symetor.trade.TradeSuccessAct;
import com.brinolin.main.R;

/**
 * 确认会员激活信息
 */
public class ConfirmAct extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebase_activate_confirm);
		super.useDefaultTitle("会员激活", false, true);
	}

	/**
	 * Only navigates and sends no request; source, title and content are the values the success
	 * page receives.
	 */
	public void doConfirm(View v) {
		Intent intent = new Intent(this,TradeSuccessAct.class);
		intent.putExtra("source", "activate");
		intent.putExtra("title", "会员激活");
		intent.putExtra("content", "会员激活成功！");
		this.startActivity(intent);
	}
}
