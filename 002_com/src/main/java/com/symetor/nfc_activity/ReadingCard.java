/*
 * Card-reading screen that starts a read in onCreate and reacts to handler messages. It updates
 * the tip on 1001 and 39321. On 1000 it closes the NFC channel and passes currentCard on, either
 * to a screen chosen by the "intent" extra or back to the caller as an activity result.
 */
package com.symetor.nfc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.android.mif.R;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.nfc.NfcCardChannel;

public class ReadingCard extends NFCBaseActivity {

	public static boolean cardDetected = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_cards);
		bindViews();
		
		((TextView)findViewById(R.id.header_title_label)).setText("NFC读卡");
		((TextView)findViewById(R.id.tips)).setText("请将银行卡贴在手机背面");
		// The extra value 2 opens NFCMainAccountInquiryXiuGai and 1 opens NFCECashChargeXiuGai;
		// any other value, 0 by default, takes the last branch. Inside the branches a local Intent
		// named intent hides this int.
		final int intent = getIntent().getIntExtra("intent", 0);
		// Set to 0 here. The result branch below runs only if tradeType is 2 when the read
		// completes.
		tradeType=0;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after finish() are ignored.
				if (!isFinishing()) {
				super.handleMessage(msg);
				TextView tipText = (TextView)findViewById(R.id.tips);
				switch (msg.what) {

				case 1000:
					// 读卡完成，跳转到后续界面
				try{
					// The channel is closed before moving on. A failure is logged and does not
					// stop the navigation.
					NfcCardChannel.getInstance().close();
					}catch(Exception e){
                    Logger.logInfo(e.toString());
                }
					// If no card was captured, message 1000 does nothing and the screen stays
					// open.
					if (null != currentCard) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("cardinfo", currentCard);
						// 判断从哪个功能跳转过来
						if (intent == 2) {
							// 账户查询
							Intent intent = new Intent(ReadingCard.this,
									NFCMainAccountInquiryXiuGai.class);
							intent.putExtra("cardinfo", currentCard);
							launchActivity(intent, false, 0);
							finish();
						} else if (intent == 1) {
							// 圈存
							Intent intent = new Intent(ReadingCard.this,
									NFCECashChargeXiuGai.class);
							intent.putExtra("cardinfo", currentCard);
							launchActivity(intent, false, 0);
							finish();
						} else {
							if (tradeType == 2) {
							
								final Intent it = getIntent();
								it.putExtras(bundle);
								// Returns the caller's own intent with the card bundle under
								// result code 2.
								setResult(2, it);
								finish();
							}
							else {
								Intent intent = new Intent(ReadingCard.this,
										NFCReadCardBackgroundResultXiuGai.class);
								intent.putExtras(bundle);
								launchActivity(intent, false, 0);

										finish();

							}
						}
					}
					break;
				// 发现卡片，请勿移动卡片！
				case 1001:
					tipText.setText("发现卡片，请勿移动卡片！");
					break;
				// 卡片拿走
				case 39321:
					tipText.setText("卡已离开，请将卡移走后重新贴在手机背面");
					Toast.makeText(ReadingCard.this, "卡已离开！", Toast.LENGTH_LONG).show();
					break;}
				}
			}
		};
		Logger.logInfo("ReadingCard on create");
		// This runs after the handler is assigned, so messages sent during the read find it.
		onNewIntent(getIntent());
		Logger.logInfo("ReadingCard on create finish");
	}
}
