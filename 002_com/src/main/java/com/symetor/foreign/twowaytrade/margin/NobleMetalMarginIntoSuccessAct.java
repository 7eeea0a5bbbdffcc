/*
 * Result screen after a successful margin transfer-in. It shows the account name and the
 * transferred amount with its unit, all taken from extras set by the confirm screen's reply
 * handler. Both the submit button and the back key clear the refresh flag and send the
 * margin_in_out_broadcast intent.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

/**
 * 保证金转入成功界面
 */
public class NobleMetalMarginIntoSuccessAct extends CcbBaseAct implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mif_margin_into_success);
		initTitle();
		
		String trans_bal = getIntent().getStringExtra("TRANS_BAL");
		String acct_code = getIntent().getStringExtra("MARGIN_ACCT_NAME");
		String unit = getIntent().getStringExtra("UNIT");
		TextView tv_acct_code = (TextView) findViewById(R.id.tv_margin_money_type);
		TextView tv_trans_bal = (TextView) findViewById(R.id.tv_margin_amount);
		tv_acct_code.setText(acct_code);
		// TRANS_BAL is the server's value, formatted and followed by the unit the confirm screen
		// forwarded.
		tv_trans_bal.setText(AppHelper.formatMoney(trans_bal) + unit);
		TextAlignHelper.align(this);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.mif_margin_into_title), false, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			CcbApplication.jsonResults().setRefreshFlag(false);
			returnToMargin();
			break;
		}
	}

	@Override
	public boolean handleBack(String eName, int keyCode, KeyEvent event) {
		// Back does the same as the submit button and returns true from handleBack.
		CcbApplication.jsonResults().setRefreshFlag(false);
		returnToMargin();
		return true;
	}

	/**
	 * 发送保证金转入转出广播
	 */
	private void returnToMargin() {
		// Sends the broadcast and nothing else; this method does not finish the activity.
		sendBroadcast(new Intent("margin_in_out_broadcast"));
	}
}
