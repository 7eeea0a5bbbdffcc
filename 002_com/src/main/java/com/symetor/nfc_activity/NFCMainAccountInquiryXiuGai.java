/*
 * Shows the account balance for one card after the user enters a six-digit PIN. The card comes
 * from the "cardinfo" intent extra. When that extra is absent or has empty icData, an NFC read is
 * started instead, and the inherited handler built in readTradeExtras takes the card from
 * NFCBaseActivity.currentCard. The query button encrypts the PIN, builds a card-payment request
 * with a zero amount and passes it to PosRequestSender together with responseHandler. A "00" reply
 * has parseResponse store its AMT field in amount, and the handler then swaps the query panel for
 * the result panel. Any other outcome shows a dialog that finishes the activity.
 */
package com.symetor.nfc_activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.DialogUtil;
import com.symetor.crypto.AesCipher;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.LoadingDialog;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.TransactionMessageBuilder;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.payment.PaymentSettings;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.CardNoFormatter;
import com.symetor.app.AppContext;
import com.symetor.nfc.NfcCardChannel;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NFCMainAccountInquiryXiuGai extends NFCBaseActivity {

	LinearLayout resultLayout;
	LinearLayout queryLayout;
	/**
	 * Balance text taken from the AMT field of a successful reply; parseResponse sets it before
	 * responseHandler formats it into balanceText.
	 */
	private String amount;
	/**
	 * Receives network outcomes keyed by msg.what: 0 is a timeout, 1 carries the reply package in
	 * msg.obj, 2 is a service error.
	 */
	Handler responseHandler;
	private CardInfo cardInfo;
	private TextView cardNo;
	Button queryButton;
	CcbSafePasswordEditText passwordEdit;
	TextView balanceText;
	Button backButton7;

	ArrayList<String> cmdEntity = new ArrayList<>();
	/**
	 * The one loading dialog this activity keeps; showMessageParts and showDialog dismiss it
	 * before putting a new one here.
	 */
	private Dialog progressDialog = null;

	/**
	 * 创建方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_zhanghuchaxun2);
		bindViews();

		// Inherited callback: confirming a card dialog closes the loading dialog and finishes the
		// activity.
		dialogCallback = new CardDialog.DialogListener() {
			
			@Override
			public void onConfirm() {
				dismissDialog();
				finish();
			}
		};
		
		TextView titleText = (TextView) findViewById(R.id.headView);
		titleText.setText("账户余额查询");

		// Installs the inherited handler for card-read messages; this happens before onNewIntent
		// is called at the end of onCreate.
		readTradeExtras();

		cardInfo = getIntent().getParcelableExtra("cardinfo");
		// Sets the static flag on NFCReadCardBackgroundResultXiuGai to true; onDestroy sets it to
		// true again.
		NFCReadCardBackgroundResultXiuGai.cardInfoLocked = true;

		cardNo = (TextView) findViewById(R.id.accountNum);
		if (cardInfo != null) {
			cardNo.setText(CardNoFormatter.format(cardInfo.cardNo));
		}
		balanceText = (TextView) findViewById(R.id.balance);

		resultLayout = (LinearLayout) findViewById(R.id.layoutZhHbye);
		queryLayout = (LinearLayout) findViewById(R.id.zhye);
		// The result panel stays hidden until a reply with code "00" arrives.
		resultLayout.setVisibility(View.GONE);

		initResponseHandler();
		passwordEdit = (CcbSafePasswordEditText) findViewById(R.id.passwordPlot);
		new EditTextHelper().setKeyboardType(passwordEdit, 6);

		queryButton = (Button) findViewById(R.id.titleRight);
		queryButton.setVisibility(View.VISIBLE);
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The PIN must be exactly six characters; any other length clears the field and
				// refocuses it without sending anything.
				int len = passwordEdit.getText().length();
				if (len != 6) {
					Toast.makeText(NFCMainAccountInquiryXiuGai.this, getResources().getString(R.string.input_password), Toast.LENGTH_LONG)
							.show();
					passwordEdit.setText("");
					passwordEdit.requestFocus();
					return;
				}
				EditTextHelper helper = new EditTextHelper();
				// The plain PIN is read out, then the field is cleared straight away, before
				// encryption or any network work.
				String passwordstring = helper.getDecryptedText(passwordEdit);
				passwordEdit.setText("");
				AesCipher aesCipher = AesCipher.getInstance();
				byte[] passwordByte = null;
				try {
					passwordByte = aesCipher.encrypt(passwordstring);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// When the network check returns false, the click ends here with nothing sent.
				if (PaymentSettings.checkNetworkAvailable(NFCMainAccountInquiryXiuGai.this)) {
					if (cardInfo == null) {
						Toast.makeText(NFCMainAccountInquiryXiuGai.this, "请把银行卡贴在手机背面", Toast.LENGTH_LONG).show();
						return;
					}
					LoadingDialog.showDialogWithOptions(NFCMainAccountInquiryXiuGai.this, "正在查询余额，请稍候...", false, false);
					// The AES-encrypted PIN travels in the request as a hex string.
					String passwd = HexUtil.bytesToHexString(passwordByte);
					// A balance inquiry sends a zero amount: "0.0" is passed through AmountFormat
					// and its commas are removed, so the field holds a plain number.
					String amount = "0.0";
					String amountNew = AmountFormat.formatAmount(amount).replace(",", "");
					String merchantId = PaymentSettings.merchantId;
					// Ten characters: the fixed prefix "02" followed by the device date as
					// yyyyMMdd.
					String merchantDate = "02" + new SimpleDateFormat("yyyyMMdd").format(new Date());
					String xmlPkg = null;
					// Reads cardInfo fields directly, so this needs a card that was passed in or
					// read over NFC before the button is tapped; a null cardInfo stops earlier.
					xmlPkg = TransactionMessageBuilder.buildCardPaymentRequest("", PaymentSettings.generateTraceNo(), "", merchantId, merchantDate,
							cardInfo.cardNo, cardInfo.track2Data, passwd, amountNew, "981", cardInfo.cardSeqNo, cardInfo.icData);

					// The reply is handled by responseHandler's cases 0, 1 and 2.
					PosRequestSender.sendPosRequest(NFCMainAccountInquiryXiuGai.this, PaymentSettings.generateTraceNo(), merchantId, xmlPkg,
							responseHandler);

				}
			}

		});

		backButton7 = (Button) findViewById(R.id.resultBackBtn);
		// The result panel's back button stays hidden until a balance is shown.
		backButton7.setVisibility(View.GONE);
		backButton7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.very_fast_fade_out);
			}
		});

		// With no card or empty icData, the app shows the tap-card prompt and passes the launch
		// intent to onNewIntent to start a read. The card-number field shows a reading placeholder
		// until message 1000 supplies a card.
		if (cardInfo == null || "".equals(cardInfo.icData)) {
			showDialog("请把银行卡贴在手机背面");
			onNewIntent(getIntent());
			cardNo.setText("NFC读卡中");
		}

	}

	@Override
	protected void bindViews() {
		Button btn = (Button) findViewById(R.id.backBtn);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		btn = (Button) findViewById(R.id.homeBtn);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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

	/** 读取 卡片数据 **/
	private void readTradeExtras() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive once the activity is finishing are dropped, so a closing
				// screen's views are never touched.
				if (isFinishing()) {
					return;
				}
				super.handleMessage(msg);
				switch (msg.what) {
				/**
				 * 读卡完成
				 */
				case 1000:

					// Read complete: the prompt is closed and the NFC channel is closed, with
					// close failures only logged. A null currentCard keeps the earlier cardInfo
					// and the placeholder text.
					dismissDialog();
					try {
						NfcCardChannel.getInstance().close();
					} catch (Exception e) {
						Logger.info(e.toString());
					}
					CardInfo cardInfo = NFCBaseActivity.currentCard;
					if (cardInfo != null) {
						NFCMainAccountInquiryXiuGai.this.cardInfo = NFCBaseActivity.currentCard;
						cardNo.setText(CardNoFormatter.format(NFCMainAccountInquiryXiuGai.this.cardInfo.cardNo));
					}
					break;
				case 1001:
					updateDialogMessage("发现卡片，请勿移动卡片！");
					break;
				// Besides changing the prompt, this case also shows a toast.
				case 39321:// 移动卡片ID
					updateDialogMessage("卡已离开，请将卡移走后重新贴在手机背面");
					Toast.makeText(NFCMainAccountInquiryXiuGai.this, "卡已离开！", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}

			}
		};
	}

	@SuppressLint("NewApi")
	private void initResponseHandler() {
		responseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String remind = null;
				switch (msg.what) {
				case 0:
					remind = "网络连接超时，请稍后再试！";
					break;
				case 1:
					// An empty or null result from parseResponsePkg returns silently with the
					// loading dialog already gone, so no error dialog appears.
					LoadingDialog.dismissLoading();
					String source = (String) msg.obj;
					source = PosRequestSender.parseResponsePkg(NFCMainAccountInquiryXiuGai.this, source);

					if (source == null || source.isEmpty()) {
						return;
					}

					// The unwrapped payload is Base64. Its decoded bytes, trimmed, are the XML
					// that parseResponse reads.
					byte[] bytes = Base64.decode(source, Base64.NO_WRAP);
					source = new String(bytes).trim();
					Logger.info(source);
					remind = parseResponse(source);
					// A non-empty message means failure and goes to the dialog below; null means
					// success and switches to the result panel.
					if (remind != null && !remind.isEmpty()) {
						break;
					}

					resultLayout.setVisibility(View.VISIBLE);
					queryLayout.setVisibility(View.GONE);
					queryButton.setVisibility(View.GONE);
					backButton7.setVisibility(View.VISIBLE);
					balanceText.setText(AmountFormat.formatAmount(amount) + "元");

					break;
				case 2:
					remind = "服务异常，请稍后再试!";
					break;
				}
				// Any message set by cases 0, 1 or 2 shows a one-button dialog; pressing it
				// dismisses the dialog and the loading indicator, then finishes.
				if (remind != null) {
					DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							LoadingDialog.dismissLoading();
							finish();

						}
					};

					DialogUtil.showWithCallback(NFCMainAccountInquiryXiuGai.this, remind, new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dlg) {
							dlg.dismiss();
							LoadingDialog.dismissLoading();
							finish();
						}
					});
				}
			}
		};
	}

	/**
	 * 解析余额查询响应，成功时返回 null
	 * 
	 */
	@SuppressLint("NewApi")
	private String parseResponse(String source) {
		// Only a RESP_CODE of exactly "00" counts as success. In that case AMT is stored and
		// RESP_RSP is ignored, for example {RESP_CODE=00, AMT=12.30} gives amount "12.30" and
		// returns null. Otherwise RESP_RSP is returned, or the generic failure text if it is
		// missing or empty. Any parse exception also returns the generic text.
		String errorMessage = null;
		try {
			XmlResponseParser parser = new XmlResponseParser();
			HashMap<String, String> result = parser.parse2(new ByteArrayInputStream(source.getBytes()));
			String code = result.get("RESP_CODE");
			errorMessage = result.get("RESP_RSP");
			if (code == null || !code.equals("00")) {
				if (errorMessage == null || errorMessage.isEmpty()) {
					errorMessage = "交易失败，请您稍候再试！";
				}
			} else {
				amount = result.get("AMT");
				errorMessage = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			errorMessage = "交易失败，请您稍候再试！";
		}
		return errorMessage;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sets the same flag to true that onCreate set.
		NFCReadCardBackgroundResultXiuGai.cardInfoLocked = true;
	}

	@Override
	public void dismissDialog() {
		// Only a dialog that is showing gets dismissed and cleared; one that is not showing stays
		// in the field until it is replaced.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void updateDialog(String msg1, String msg2, String msg3) {
		showMessageParts(msg1, msg2, msg3);
	}

	@Override
	public void updateDialogMessage(String msg) {
		showMessageParts(msg);
	}

	@Override
	public void updateDialogDetail(String msg1, String msg2) {
		showMessageParts(msg1, msg2);
	}

	/**
	 * Joins the non-null parts with no separator, so ("A", null, "B") shows "AB", and replaces the
	 * current loading dialog with one that shows the result.
	 */
	private void showMessageParts(String... msgs) {
		StringBuilder sb = new StringBuilder();
		for (String msg : msgs) {
			if (msg != null) {
				sb.append(msg);
			}
		}
		dismissDialog();
		progressDialog = DialogUtil.showLoadingDialog(this, sb.toString());
	}

	/**
	 * Same replacement as showMessageParts, but for a single message.
	 */
	private void showDialog(String message) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		progressDialog = DialogUtil.showLoadingDialog(this, message);
	}

}
