package com.symetor.golddeposit.regular_deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.utils.AppHelper;

/**
 * 定期积存计划签约：输入每月积存金额、是否自动续存、是否短信通知、客户经理编号
 */
public class RegularDepositInputActivity extends CcbBaseAct {

	private TextView accountView;
	private EditText amountEdit;
	private CheckBox autoRollBox;
	private CheckBox messageNotifyBox;
	private EditText managerNoEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golddeposit_regular_deposit_input);
		super.useDefaultTitle(getString(R.string.golddeposit_regular_deposit_title), false, true);
		initViews();
	}

	private void initViews() {
		accountView = (TextView) findViewById(R.id.regular_deposit_account);
		amountEdit = (EditText) findViewById(R.id.regular_deposit_amount);
		autoRollBox = (CheckBox) findViewById(R.id.regular_deposit_auto_roll);
		messageNotifyBox = (CheckBox) findViewById(R.id.regular_deposit_message_notify);
		managerNoEdit = (EditText) findViewById(R.id.regular_deposit_manager_no);

		if (GoldDepositDialogs.useCustomName) {
			accountView.setText(GoldDepositDialogs.customName);
		} else {
			accountView.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getStockCardCode()));
		}

		((Button) findViewById(R.id.regular_deposit_next_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = amountEdit.getText().toString().trim();
				if (AppHelper.isNullOrEmpty(amount)) {
					GoldDepositDialogs.showWarningDialog(getString(R.string.golddeposit_amount_empty));
					return;
				}
				double value;
				try {
					value = Double.parseDouble(amount);
				} catch (NumberFormatException e) {
					value = 0;
				}
				if (value <= 0) {
					GoldDepositDialogs.showWarningDialog(getString(R.string.golddeposit_amount_invalid));
					return;
				}
				Intent intent = new Intent(mContext, RegularDepositSuccessActivity.class);
				intent.putExtra("amount", amount);
				intent.putExtra("isAutoRoll", autoRollBox.isChecked() ? "1" : "0");
				intent.putExtra("isMessageNotify", messageNotifyBox.isChecked() ? "1" : "0");
				intent.putExtra("managerNo", managerNoEdit.getText().toString().trim());
				startActivity(intent);
			}
		});
	}
}
