/*
 * Shows the amount and margin type handed over in the launching intent once a margin transfer out
 * has gone through. Leaving by the OK button or by the back key clears the application's
 * in-transaction flag and sends a "margin_in_out_broadcast" broadcast, so other screens can react
 * to the finished transfer.
 */
package com.symetor.account_commodity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 保证金转出成功的信息页
 */
public class AccCommodityMarginTurnOutSuccessActivity extends CcbBaseAct implements View.OnClickListener {

	private TextView amountView;
	private TextView marginTypeView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.acc_commodity_margin_out_success);

		initTitle();

		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_commodity_market_btn_save_menu), false, true);
	}

	private void initViews() {
		amountView = (TextView) this.findViewById(R.id.acc_commodity_turn_out_amount);
		marginTypeView = (TextView) this.findViewById(R.id.acc_commodity_margin_type);

		Intent intent = this.getIntent();
		// Both extras are read as strings, so the launching screen has to put "amount" and
		// "marginType" into the intent.
		String amount = intent.getStringExtra("amount").toString();
		String marginType = intent.getStringExtra("marginType").toString();
		amountView.setText(amount);
		marginTypeView.setText(marginType);

		TextAlignHelper.apply(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.acc_commodity_turn_out_success_ok_btn:
			// This does the same work as handleBack, so both ways out end the transaction the same
			// way.
			CcbApplication.getInstance().setInTransaction(false);
			sendMarginBroadcast();
			break;
		}
	}

	@Override
	public boolean handleBack(String service_code, int error_code, KeyEvent event) {
		CcbApplication.getInstance().setInTransaction(false);
		sendMarginBroadcast();
		// Returns true for any service code, error code or key event.
		return true;
	}

	private void sendMarginBroadcast() {
		// The broadcast has only an action and no extras, so receivers learn only that a margin
		// change happened.
		Intent intent = new Intent("margin_in_out_broadcast");
		this.sendBroadcast(intent);
	}

}
