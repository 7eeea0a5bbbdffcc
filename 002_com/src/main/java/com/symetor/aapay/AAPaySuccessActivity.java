package com.symetor.aapay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.base.CcbBaseAct;
import com.symetor.utils.AppHelper;

/**
 * AA付款成功
 */
public class AAPaySuccessActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aapay_pay_success);
		mContext = this;
		useDefaultTitle("付款成功", false, true);

		AaPayInfo payInfo = (AaPayInfo) getIntent().getSerializableExtra("model");
		TextView amountText = (TextView) findViewById(R.id.aapay_success_amount);
		TextView payeeText = (TextView) findViewById(R.id.aapay_success_payee);
		TextView openTipText = (TextView) findViewById(R.id.aapay_success_open_tip);
		if (payInfo != null) {
			amountText.setText(AppHelper.formatMoney(payInfo.getPayAmount()) + "元");
			payeeText.setText("收款人：" + payInfo.getPayeeName());
		}
		// 开通易付通并付款时，提示开通的付款账户
		if (getIntent().getBooleanExtra("isOpenAndPay", false)) {
			openTipText.setText("已为您开通易付通，付款账户：" + AppHelper.maskMiddleDigits(getIntent().getStringExtra("acctNo")));
			openTipText.setVisibility(View.VISIBLE);
		} else {
			openTipText.setVisibility(View.GONE);
		}

		Button doneButton = (Button) findViewById(R.id.aapay_success_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}
}
