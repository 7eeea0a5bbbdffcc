/*
 * Shows the completed withdrawal's amount and account name from the extras set by the confirm
 * screen. Leaving by the finish button or the back key clears the margin in/out flag and
 * broadcasts margin_in_out_broadcast. That broadcast makes the main margin screen reload its
 * accounts.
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

public class NobleMetalMarginOutSuccessAct extends CcbBaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noblemetal_margin_out_success);
		setupTitle();
		String amount = getIntent().getStringExtra("TRANS_BAL");
		// accNo actually holds MARGIN_ACCT_NAME, the currency label the confirm screen sent with
		// the request.
		String accNo = getIntent().getStringExtra("MARGIN_ACCT_NAME");
		String unit = getIntent().getStringExtra("UNIT");

		TextView nameView = (TextView) findViewById(R.id.noblemetal_margin_out_success_account_name);
		TextView balanceView = (TextView) findViewById(R.id.noblemetal_margin_out_success_balance);

		nameView.setText(accNo);
		balanceView.setText(AppHelper.formatMoney(amount)+unit);
		TextAlignHelper.applyTextAlign(this);

	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.noblemetal_out),false, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noblemetal_margin_out_success_button:
			CcbApplication.getInstance().setMarginInOutFlag(false);
			sendRefreshBroadcast();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleBack(String pageCode, int keyCode, KeyEvent event) {
		// Back repeats the finish button's flag reset and refresh broadcast, then returns true.
		CcbApplication.getInstance().setMarginInOutFlag(false);
		sendRefreshBroadcast();
		return true;
	}

	private void sendRefreshBroadcast() {
		Intent intent = new Intent("margin_in_out_broadcast");
		sendBroadcast(intent);
	}
}
