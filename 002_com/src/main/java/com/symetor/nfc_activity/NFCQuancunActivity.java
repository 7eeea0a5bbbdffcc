/*
 * Shows the result of an e-cash top-up using the intent extras "no", "jine" and "balance", and
 * copies the new balance into NFCMenu.balance so the menu shows it on resume. Both back buttons
 * open NFCReadCardBackgroundResultXiuGai and finish this screen with a fade-out. The home button
 * unwinds through ActivityManager2 and then calls AppContext.finishAll.
 */
package com.symetor.nfc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mobilepay.BaseActivity;
import com.symetor.helper.AmountFormat;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.app.AppContext;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.CardNoFormatter;

public class NFCQuancunActivity extends BaseActivity {
	private TextView cardNoText;
	private TextView amountText;
	private TextView balanceText;
	private Button backButton8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.error("NFCQuancun on create");
		setContentView(R.layout.activity_nfc_quancun3);
		initViews();
		bindButtons();
		TextView titleText = (TextView) findViewById(R.id.headView);
		titleText.setText("电子现金充值");
		Intent intent = getIntent();
		cardNoText = (TextView) findViewById(R.id.tvCardNo2);
		cardNoText.setText(CardNoFormatter.format(intent.getStringExtra("no")));
		amountText = (TextView) findViewById(R.id.tvamount);
		// The top-up amount from "jine" is formatted and given the 元 suffix.
		amountText.setText(AmountFormat.formatAmount(intent.getStringExtra("jine")) + "元");
		balanceText = (TextView) findViewById(R.id.tvBalance3);

		String balance = intent.getStringExtra("balance");
		// The "balance" extra must be set, because equals is called on it directly. A value of
		// "error" or "" blanks the balance text, the layoutn label and the shared NFCMenu.balance.
		if (balance.equals("error") || balance.equals("")) {
			balanceText.setText("");
			NFCMenu.balance = "";
			TextView textView = (TextView) findViewById(R.id.layoutn);
			textView.setText("");
		} else {
			// A value such as "100.00" is stored unchanged in NFCMenu.balance and shown formatted
			// with the 元 suffix.
			balance = "" + intent.getStringExtra("balance");
			balanceText.setText(AmountFormat.formatAmount(balance) + "元");
			NFCMenu.balance = balance;
		}

		backButton8 = (Button) findViewById(R.id.backBtnSuccess);
		backButton8.setText("返回");
		backButton8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NFCQuancunActivity.this, NFCReadCardBackgroundResultXiuGai.class);
				// The result back button goes through the inherited launchActivity, while the
				// title-bar back button below uses startActivity.
				launchActivity(intent, false, 0);
				finish();
				overridePendingTransition(0, R.anim.very_fast_fade_out);
			}
		});
	}

	protected void bindButtons() {
		Button btn = (Button) findViewById(R.id.backBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NFCQuancunActivity.this, NFCReadCardBackgroundResultXiuGai.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.very_fast_fade_out);
			}
		});
		Button returnHome = (Button) findViewById(R.id.homeBtn);
		if (returnHome != null) {
			returnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Calls backToLevelThen with level 0; its runnable then calls backTo2(0) and
					// finishes every activity through AppContext.
					ActivityManager2.getInstance().backToLevelThen(0, new Runnable() {
						@Override
						public void run() {
							ActivityManager2.getInstance().backTo2(0);
							AppContext.finishAll();
						};
					});
				}
			});
		}
	}
}
