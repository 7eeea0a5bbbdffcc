/*
 * Last screen of the signing flow, showing the masked account and mobile. The complete button and
 * the back handling take the same two steps: they clear the application's in-flow flag, then
 * broadcast "signing_broadcast" carrying the unmasked mobile.
 */
package com.symetor.foreign.twowaytrade.signing;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

public class NobleMetalSigningSuccessAct extends CcbBaseAct implements View.OnClickListener {
	/**
	 * 手机号码
	 */
	private String mobile = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_twowaytrade_signing_success_act);

		initTitle();

		String acctNo = BtwapUtils.getStringExtra(this, "acctNo");
		// Kept in a field because sendSigningBroadcast needs the raw number after onCreate has
		// returned.
		mobile = BtwapUtils.getStringExtra(this, "mobile");
		TextView signingAcctNoTextView = (TextView) findViewById(R.id.signing_success_txt);
		TextView signingMobileTextView = (TextView) findViewById(R.id.signing_success_txt_mobile);
		
		signingAcctNoTextView.setText(AppHelper.maskMiddleDigits(acctNo));
		signingMobileTextView.setText(AppHelper.maskMiddleDigits(mobile));
		
		TextAlignHelper.alignLabels(this);
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.title_foreign_gold_noblemetal_signing), false, true);
	}
	
	@Override
	public void onClick(View v) {
		// 判断点击的是什么
		switch (v.getId()) {
		case R.id.complete_btn:
			// Clears the in-flow flag before broadcasting, the same order used in handleBack.
			CcbApplication.jsonResults().setInFlow(false);
			sendSigningBroadcast();
			break;
		default:
			break;
		}

	}
	@Override
	public boolean handleBack(String action, int keyCode, KeyEvent event) {
		CcbApplication.jsonResults().setInFlow(false);
		sendSigningBroadcast();
		// Returns true after the same steps as the complete button.
		return true;
	}

	/**
	 * 发送签约完成广播
	 */
	private void sendSigningBroadcast() {
		// Receivers registered for this action get the mobile number unmasked.
		Intent intent = new Intent("signing_broadcast");
		intent.putExtra("mobile", mobile);
		sendBroadcast(intent);
	}
}
