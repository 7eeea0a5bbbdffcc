package com.symetor.nfc_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.android.mif.R;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.payment.PaymentSettings;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

/**
 * NFC银行卡-账户查询
 */
public class NfcZhanghuchaxun extends NFCBaseActivity implements
		android.view.View.OnClickListener {

	CardInfo cardInfo;
	String pin;
	EditText pinInput;
	/**
	 * Keeps the largest AMT seen on this screen. For example, replies of 12.50 and then 8.00 both
	 * leave "12.50" on display.
	 */
	String maxAmount = "0.00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_zhanghuchaxun);
		bindViews();
		((TextView) findViewById(R.id.header_title_label))
				.setText("NFC账户查询");

		Intent intent = getIntent();
		if (intent != null) {
			// Needs the "cardinfo" extra, because the next statement reads cardInfo.cardNo right
			// away.
			cardInfo = getIntent().getParcelableExtra("cardinfo");
		}
		((TextView) findViewById(R.id.cardno_label))
				.setText(AmountFormat.formatCardNumber(cardInfo.cardNo));
		pinInput = (EditText) findViewById(R.id.password_value);

		findViewById(R.id.button_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_next:
			// 按下下一步
			pin = pinInput.getText().toString();
			// The handler must be in place before onNewIntent below, so read and query messages
			// reach this screen's handler.
			readTradeExtras();

			readCardFinished=false;
			// Both inherited flags are set to fixed values before each read, so every press of
			// "next" starts from the same state.
			tradeType=1;

			Logger.logInfo(cardInfo.icData);
			LoadingDialog.showDialog(NfcZhanghuchaxun.this,
					"请将银行卡贴在手机背面", false);
			onNewIntent(getIntent());
			break;
		}
	}

	private void readTradeExtras() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 查询返回响应
				case 1:
					// Becomes true only when the outer RETURN_CODE is "0", the inner
					// transaction_re is "000000000000" and neither parse threw.
					boolean isSuccess = false;
                    HashMap<String, String> resultMap = null;
					// 接受返回报文并解析
					pinInput.setText("");
					try {
						String result = (String) msg.obj;
                        // A parse failure leaves resultMap null, which leads to the "query failed"
                        // dialog below.
                        resultMap = new XmlResponseParser().parse(new ByteArrayInputStream(result.getBytes()));
                    } catch (Exception e1) {
                    	Logger.logInfo(e1.toString());
                    }
					
					if (resultMap != null && resultMap.containsKey("RETURN_CODE")){
						if (resultMap.get("RETURN_CODE").equals("0")) {
							// 接口调用正常，开始解析编码后的响应报文
							String base64Xml = resultMap.get("POS_PKG");
							// POS_PKG holds the real reply as Base64 without line breaks. It is
							// decoded with the platform charset and trimmed before the second
							// parse.
							byte[] decodeBase64Bytes = Base64.decode(base64Xml, Base64.NO_WRAP);
							String body = new String(decodeBase64Bytes).trim();
							
							Logger.logInfo("网银返回："+body);
								try {
									// The outer map is replaced by the inner one, so AMT and
									// IC_DATA below come from the decoded reply.
									resultMap = new XmlResponseParser().parse(new ByteArrayInputStream(body.getBytes()));
									isSuccess = resultMap.get("transaction_re").equals("000000000000") ? true : false;
								} catch (Exception e) {
									Logger.logInfo(e.toString());
								}
						}
					}
					if (isSuccess) {
						String canshu = resultMap.get("AMT");
						// The values are compared as doubles, but the string is stored, so the
						// server's formatting is what gets shown.
						if (Double.parseDouble(canshu) >= Double
								.parseDouble(maxAmount)) {
							maxAmount = canshu;
						}
						//ic卡写第二次命令
						try {
							// The returned IC data goes to the PBOC processor and the SDK is then
							// reset. Errors at either step are only logged, so the amount is still
							// shown.
							PbocBspFactory.create(new PbocConfig(4096))
									.processResponse(0, resultMap.get("IC_DATA"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					   //ic卡写第三次命令
		       				try {
		       					PbocBspFactory.create(new PbocConfig(4096))
		       							.resetSdk();
			       			}catch(Exception e){
				                    Logger.logInfo(e.toString());
				                }
						LoadingDialog.dismissLoading();
						((TextView) findViewById(R.id.money_value))
								.setText(maxAmount + "元");
					} else {
						// 接口未正常调用，或接口反馈为查询失败，提示查询失败。
						LoadingDialog.dismissLoading();
						DialogHelper.show(NfcZhanghuchaxun.this,"查询失败，请稍候再试！");
					}
					break;
				// 网络异常
				case 0:
				// Code 0 is also the resultCode passed to sendBalanceQuery, which sends it when
				// building the request throws.
				case 2:
					pinInput.setText("");
					LoadingDialog.dismissLoading();
					DialogHelper.show(NfcZhanghuchaxun.this,"通讯异常，请您稍候再试！");
					
					break;
				// 读卡完成，开始查询
				case 1000:
							LoadingDialog.dismissLoading();
					LoadingDialog.showDialog(NfcZhanghuchaxun.this,
							"正在查询", false);
					// local=true selects server point code "981". The PIN from the click is used,
					// and the reply comes back to this handler as message 1.
					TransactionRequests.sendBalanceQuery(PaymentSettings
							.generateTraceNo(), PaymentSettings.merchantId, "",
							pin, NFCBaseActivity.currentCard, true,
							NfcZhanghuchaxun.this, handler, 0);
					break;
				// 发现卡片
				case 1001:
					LoadingDialog.dismissLoading();
					LoadingDialog.showDialog(NfcZhanghuchaxun.this,
							"发现卡片，请勿移动！", false);
					break;
				// 卡片拿走
				case 39321:
					LoadingDialog.dismissLoading();
					
					Toast.makeText(NfcZhanghuchaxun.this, "卡已离开！", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}
}
