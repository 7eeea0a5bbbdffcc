/*
 * Shows a transaction reminder built from the CardInfo2 passed in the "request_hint_data" extra,
 * and can appear over the lock screen. unregisterScreenReceiver reads that extra and fills in the
 * amount, current time, remark, formatted card number, expiry and logo, and finishes at once if
 * the extra is missing. registerScreenReceiver sets the title and wires the close button.
 * onNewIntent replaces the intent and runs both again, so a new reminder refreshes the same
 * screen.
 */
package com.symetor.hce.PBOCHCE.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.app.AppContext;
import com.symetor.hce.PBOCHCE.BaseActivity.BaseActivity;
import com.symetor.hce.PBOCHCE.model.CardInfo2;
import com.brinolin.main.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransHintActivity extends BaseActivity implements View.OnClickListener{

	private CardInfo2 hintData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| 
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.trans_hint_screen);
		// The data is read before the title is set; if the extra is missing, finish() has already
		// been requested but the title code still runs.
		unregisterScreenReceiver();
		registerScreenReceiver();

		AppContext.pushActivity(this);
		hceManager.pushActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() in unregisterScreenReceiver return the new intent instead of
		// the one that first started the activity.
		setIntent(intent);
		unregisterScreenReceiver();
		registerScreenReceiver();
	}
	public void registerScreenReceiver() {
		((TextView)findViewById(R.id.titleTextView)).setText("交易提醒");
		findViewById(R.id.settingsBtn).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.btnBack)).setVisibility(View.GONE);
		Button btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setText("关闭");
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TransHintActivity.this.finish();
			}
		});
	}

	public void unregisterScreenReceiver() {
		Bundle b = this.getIntent().getExtras();
		// A null bundle or a missing key both leave hintData null, which ends the activity.
		hintData = null != b ? (CardInfo2)b.getSerializable("request_hint_data") : null;
		if(null == hintData) {
			finish();
			return;
		}

		View cardLayout = findViewById(R.id.HceCardInfoLayout);
		TextView cardNo = (TextView)cardLayout.findViewById(R.id.bankCardNoText);
		TextView cardTime = (TextView)cardLayout.findViewById(R.id.cardTime);
		// 金额
		TextView gameCoinNoTV = (TextView)findViewById(R.id.gameCoinNo);
		// 时间
		TextView nowTimeTV = (TextView)findViewById(R.id.nowTime);
		// 备注
		TextView tranRemarkTV = (TextView)findViewById(R.id.tranRemark);
		// 备注布局
		LinearLayout remarkLayout = (LinearLayout)findViewById(R.id.tranRemarkLayout);

		// closeBtn is hidden, so the user closes the screen with btnClose from
		// registerScreenReceiver.
		findViewById(R.id.closeBtn).setVisibility(View.GONE);

		// 金额
		double gameCoinAmount = hintData.getBalance();
		// "#0.00" always gives two decimals and no grouping: 5 becomes "￥ 5.00元" and 1234.5
		// becomes "￥ 1234.50元".
		String gameCoinAmountTxt = "￥ " + new DecimalFormat("#0.00").format(gameCoinAmount) + "元";

		findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TransHintActivity.this.finish();
			}
		});

		gameCoinNoTV.setText(gameCoinAmountTxt);
		nowTimeTV.setText(currentTime());

		// When the nickname is empty the whole remark row is hidden; otherwise the nickname is
		// shown as the remark.
		if (TextUtils.isEmpty(hintData.getNickname())) {
			remarkLayout.setVisibility(View.GONE);
		} else {
			tranRemarkTV.setText(hintData.getNickname());
		}

		cardNo.setText(formatCardNo(hintData.getCardNumber()));

		cardTime.setText(formatExpiry(hintData.getCardRank()));

		ImageView logo = (ImageView)findViewById(R.id.bankLogo);

		// "01"借记卡 "02"信用卡
		if ("01".equals(hintData.getCardType())){
			// Card types other than "01" and "02" keep whatever image the layout defines.
			logo.setImageResource(R.drawable.ccb_bank_debit_hce);
		} else if ("02".equals(hintData.getCardType())){
			logo.setImageResource(R.drawable.ccb_bank_credit_hce);
		}
	}

	private String formatExpiry(String dateString){
		// Empty input returns a fixed text; otherwise the first two characters are taken as the
		// month and the next two as the year, giving "YY/MM", so "1227" becomes "27/12". Non-empty
		// input shorter than four characters makes substring throw.
		String text = "";
		if (TextUtils.isEmpty(dateString)){
			text = "08/25";
		}  else {
			String month = dateString.substring(0, 2);
			String year = dateString.substring(2, 4);
			text = year + "/" + month;
		}
		return text;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){ 
		case R.id.closeBtn:
			finish();
			break;
		} 
	}
	//格式化卡号 ****  ****  ****  **** 
	public String formatCardNo(String str){
		// Removes spaces, then writes groups of four characters, each followed by a space, so
		// "1234567890" becomes "1234 5678 90 " with a trailing space. Null or empty input is
		// returned unchanged.
		if(!TextUtils.isEmpty(str)){
			String result = "";
			str = str.replace(" ", "");
			StringBuilder sb = new StringBuilder();

			int len = str.length();
			for (int i = 0; i < len; i += 4) {
				int end = i + 4;
				if (end > len) {
					end = len;
				}
				String s = str.substring(i, end);
				sb.append(s);
				sb.append(" ");
			}
			result = sb.toString();
			return result;
		}
		return str;
	}
	private String currentTime() {
		// Formats the current time in the device's default time zone and locale.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
	} 
}
