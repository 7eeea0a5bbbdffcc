package com.symetor.mobilepay.hangyechongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.helper.AmountFormat;
import com.symetor.mobilepay.BaseActivity;

/**
 * 行业卡充值成功：显示卡号、充值金额和卡内余额
 */
public class HangYeChongZhiOk extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_hangye_result);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.hy_result_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.hy_result_state)).setText(getStateText());
		((TextView) findViewById(R.id.hy_result_card_no)).setText(intent.getStringExtra("no"));
		((TextView) findViewById(R.id.hy_result_amount_label)).setText(getAmountLabel());
		((TextView) findViewById(R.id.hy_result_amount)).setText(
				AmountFormat.formatAmount(intent.getStringExtra("jine")) + "元");
		// 写卡后未读到余额时不显示余额一行
		String balance = intent.getStringExtra("balance");
		if (TextUtils.isEmpty(balance)) {
			findViewById(R.id.hy_result_balance_row).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.hy_result_balance)).setText(AmountFormat.formatAmount(balance) + "元");
		}
		Button confirm = (Button) findViewById(R.id.hy_result_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected String getStateText() {
		return getString(R.string.nfc_hangye_chongzhi_ok);
	}

	protected String getAmountLabel() {
		return getString(R.string.nfc_hangye_chongzhi_amount);
	}
}
