/*
 * Shows the result of a successful top-up. It reads the number, amount and balance from the
 * launching intent and formats them with AmountFormat. A usable balance is also copied into the
 * static NFCMenu.balance.
 */
package com.symetor.mobilepay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.helper.AmountFormat;
import com.symetor.nfc_activity.NFCMenu;

public class ChongZhiOK extends BaseActivity {

	private TextView noText;
	private TextView amountText;
	private TextView balanceText;
	private Button confirmButton;
	private TextView hintText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhisuccess);
		// Called again after setContentView so the inherited header views are found in this
		// layout.
		initViews();
		titleView.setText(this.getIntent().getStringExtra("title"));
		subtitleView.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		// hintText is the same subtitle view that was hidden just above.
		hintText = (TextView) findViewById(R.id.subtitleText);
		showToast("交易成功");
		Intent intent = getIntent();
		noText = (TextView) findViewById(R.id.noCodeText);
		noText.setText(AmountFormat.convertString(intent.getStringExtra("no")));
		amountText = (TextView) findViewById(R.id.transAmountText);
		amountText.setText(AmountFormat.formatAmount(intent
				.getStringExtra("jine")) + "" + "元");
		balanceText = (TextView) findViewById(R.id.balanceText);
		balanceText.setText(AmountFormat.formatAmount(intent
				.getStringExtra("balance")));
		String balance = intent.getStringExtra("balance");
		// A balance of "error" or an empty string blanks the balance text and both balance labels,
		// and sets NFCMenu.balance to empty. Any other value is formatted and stored.
		if (!balance.equals("error") && !(balance.equals(""))) {
			balance = "" + intent.getStringExtra("balance");
			balanceText.setText(AmountFormat.formatAmount(balance));
			NFCMenu.balance = balance;
		} else {
			balanceText.setText("");
			NFCMenu.balance = "";
			((TextView) findViewById(R.id.textBalance)).setText("");
			((TextView) findViewById(R.id.textBalance2)).setText("");
		}
		confirmButton = (Button) findViewById(R.id.makesureButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
