/*
 * A menu for the card passed in the "cardinfo" extra that shows its number and balance and opens
 * e-cash top-up, trade records or account inquiry. The balance lives in a static field that other
 * screens can overwrite, and onResume redisplays it.
 */
package com.symetor.nfc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.AmountFormat;

public class NFCMenu extends NFCBaseActivity implements View.OnClickListener {

	TextView balanceText;
	CardInfo cardInfo;
	/**
	 * NFCQuancunActivity writes this after a top-up, and onResume reads it.
	 */
	public static String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_menu);
		TextView textView = (TextView) findViewById(R.id.menuHeadView);
		textView.setText("NFC功能");

		if (getIntent() != null) {
			cardInfo = getIntent().getParcelableExtra("cardinfo");
		}
		TextView tvCardNo = (TextView) findViewById(R.id.cardNumber);
		balanceText = (TextView) findViewById(R.id.cardBalance);

		tvCardNo.setText(AmountFormat.formatCardNumber(cardInfo.cardNo));
		// The card's own balance seeds the shared value when the menu is created.
		balance = cardInfo.balance;

		findViewById(R.id.nfc_e_cash_charge).setOnClickListener(NFCMenu.this);
		findViewById(R.id.nfc_trade_record).setOnClickListener(NFCMenu.this);
		findViewById(R.id.nfc_account_inquiry).setOnClickListener(NFCMenu.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so a value written while another screen was on top shows on
		// return.
		balanceText.setText(AmountFormat.formatAmount(balance));
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		// 电子现金充值
		case R.id.nfc_e_cash_charge:

			if (cardInfo == null) {
				DialogHelper.show(this, "卡信息为空");
			}
			// The top-up and inquiry screens receive the same card under the "cardinfo" key; trade
			// records get no extras.
			intent = new Intent(NFCMenu.this, NFCECashChargeXiuGai.class);
			bundle = new Bundle();
			bundle.putParcelable("cardinfo", cardInfo);
			intent.putExtras(bundle);

			break;
		// 交易记录
		case R.id.nfc_trade_record:
			intent = new Intent(NFCMenu.this, TradeRecord.class);
			break;
		// 账户查询
		case R.id.nfc_account_inquiry:
			intent = new Intent(NFCMenu.this, NfcZhanghuchaxun.class);
			bundle = new Bundle();
			bundle.putParcelable("cardinfo", cardInfo);
			intent.putExtras(bundle);
			break;
		default:
			break;
		}
		// An unknown id leaves intent null, so nothing launches.
		if (intent != null) {
			launchActivity(intent, false, 0);
		}
	}
}
