/*
 * Shows the recharge request read from the intent in three text views, and the confirm button
 * opens the success screen with the same request.
 */
package com.vellarex.mobilepayment.ysh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;

public class AccountRechargComfireInfoActivity extends BaseActivity {

	private TextView bankNameView;
	private TextView amountView;
	private TextView cardNoView;
	private PaymentRequest rechargeInfo;
	private Button confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_confirm_info_activity);
		try {

			rechargeInfo = (PaymentRequest) getIntent()
					.getSerializableExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
			// If the extra is missing, the exception is caught before initViews runs, so the views
			// stay empty and the button is not wired.
			initTitleBar(rechargeInfo.getRequestId(), null);
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		bankNameView = (TextView) findViewById(R.id.bankNameView);
		bankNameView.setText(rechargeInfo.getAuthInfo().getName());
		cardNoView = (TextView) findViewById(R.id.cardNoView);
		cardNoView.setText(rechargeInfo.getFormattedAmount());
		amountView = (TextView) findViewById(R.id.amountView);
		amountView.setText(rechargeInfo.getOrderNo());
		confirmButton = (Button) findViewById(R.id.buttonConfirm);
		// Passing this compiles only because BaseActivity implements View.OnClickListener, which
		// is also why onClick calls super.onClick.
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();
		if (clickId == R.id.buttonConfirm) {
			Intent intent = new Intent(this, PhoneRechargeSuccessActivity.class);
			intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, rechargeInfo);
			startActivity(intent);
			applyForwardTransition();
		}
	}
}
