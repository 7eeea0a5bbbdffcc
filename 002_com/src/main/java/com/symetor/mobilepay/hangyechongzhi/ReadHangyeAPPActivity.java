/*
 * Shows the card number and balance received as extras and takes a top-up amount. A valid amount
 * forwards the incoming extras, plus title, hangyetitle, isback and amount, to
 * ReadcardActivity2XiuGai, and back closes the screen.
 */
package com.symetor.mobilepay.hangyechongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.mobilepay.ui.common.EditTextForMoney;
import com.symetor.nfc_activity.NFCBaseActivity;
import com.brinolin.main.R;

public class ReadHangyeAPPActivity extends NFCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readcard2);
		
		// 获取传入的值
		Intent intent = getIntent();
		TextView cardnoView = (TextView) findViewById(R.id.cardno_view);		
		TextView comment = (TextView) findViewById(R.id.comment_text_view);
		TextView balance = (TextView) findViewById(R.id.balance);
		// 设置界面的值
		cardnoView.setText(intent.getStringExtra("cardno"));
		balance.setText(intent.getStringExtra("balance"));
		final EditTextForMoney money = (EditTextForMoney) findViewById(R.id.moneyedittext);
		
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button confirmTxt = (Button) findViewById(R.id.confirm);
		confirmTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			 
				final String input = money.getText().toString();
				boolean valid;
				try {
					// Valid only when the input is non-empty, parses as a double and is above
					// zero. For example, 0 or abc gives a toast, and 12.5 goes on.
					valid = !"".equals(input) && Double.parseDouble(input) > 0;
				} catch (NumberFormatException e) {
					valid = false;
				}
				if(!valid) {
					Toast.makeText(ReadHangyeAPPActivity.this, "请确认金额", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(ReadHangyeAPPActivity.this, ReadcardActivity2XiuGai.class);
					// The caller's extras are reused so its keys travel on. The four keys below
					// overwrite any with the same name.
					Bundle bundle =	getIntent().getExtras();
					 // 传递参数：title、hangyetitle、isback、amount
					 bundle.putString("title", "金融IC卡");
					 bundle.putString("hangyetitle", "羊城通");
					 bundle.putBoolean("isback", false);
					 bundle.putString("amount", money.getText().toString());
					 intent.putExtras(bundle);
					 startActivity(intent);
				}
			}
		});
	}
	
}
