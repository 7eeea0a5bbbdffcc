/*
 * Runs a card-funded cash withdrawal screen. The user picks a card from the downloaded list or
 * taps one over NFC, then enters an amount and a six-digit password; the activity builds trade
 * XML, sends it through PosRequestSender and handles the reply. The list path reads the card on a
 * worker thread and posts message 8 to resultHandler, which calls startPayment. The NFC path fills
 * cardInfo from handler message 1000, and the confirm button then calls startPayment.
 * resultHandler decodes the reply (Base64, a four-character prefix, then XML) and its "xym" code
 * chooses between ErWeiMaOK and an error dialog.
 */
package com.symetor.mobilepay.erweima;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.app.AppContext;
import com.symetor.cache.CardListCache;
import com.symetor.crypto.AesCipher;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.LoadingDialog;
import com.symetor.payment.CardEntry;
import com.symetor.payment.CardManager;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;
import com.symetor.mobilepay.message.AppConfig;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.QrXmlBuilder;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.mobilepay.ui.common.PopupwindowWithAuthorXiugai;
import com.symetor.mobilepay.ui.common.shimmer.ShimmerAnimator;
import com.symetor.mobilepay.ui.common.shimmer.ShimmerTextView;
import com.symetor.nfc_activity.CardDialog;
import com.symetor.nfc_activity.NFCBaseActivity;
import com.symetor.nfc_activity.NFCReadCardBackgroundResultXiuGai;
import com.symetor.payment.PaymentSettings;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Activity for a cash withdrawal or recharge against a bank card. The card is chosen from the
 * downloaded card list, or read over NFC when the pay type AppContext.DEVICE.type is not 0 (SD).
 * Which submit path runs depends on the same flag.
 */
public class ErWeiMa_xiugai extends NFCBaseActivity {

	/**
	 * Captured by validateInput just before the field is cleared; sendPayRequest and the success
	 * branch of resultHandler read it, so validation must run first.
	 */
	protected String amountText;
	private EditText amountEdit;
	private EditText passEdit;
	private TextView titleView2;
	private Button confirmButton;
	/**
	 * Null until handler message 1000 or the worker thread in submitRecharge sets it; startPayment
	 * stops while it is still null.
	 */
	private CardInfo cardInfo;
	private Activity hostActivity;
	private PopupwindowWithAuthorXiugai nfcPopup;
	 /**
	  * Receives both the worker-thread card result (what 8) and the server reply (what 1); any
	  * other what shows the rejection dialog.
	  */
	 Handler resultHandler;
	/**
	 * Static, so the reply field "jysjs" stays readable after ErWeiMaOK is started.
	 */
	public static String lastTransTime = "";

	/**
	 * Holds the password that validateInput copies out before clearing passEdit; sendPayRequest
	 * encrypts it from here.
	 */
	private String passKey;

	ShimmerTextView shimmerView;
	ShimmerAnimator shimmerHelper;
	/**
	 * Filled by CardManager.fillAccountList in initListeners; while it is empty, submitRecharge
	 * and card selection both stop with a prompt to download.
	 */
	private ArrayList<String> cardList = new ArrayList<String>();
	
	boolean isReady = true;
	String extraInfo = "";
	/**
	 * Code the worker thread in submitRecharge posts; it must differ from 1, which resultHandler
	 * treats as a server reply.
	 */
	private final int messageWhat = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima_xiugai);

		hostActivity = this;
		cardInfo = null;

		initViews();
		// Must run before initListeners, which uses the nfcPopup and confirmButton bound here.
		initWidgets();
		readTradeExtras();
		initListeners();
		// Pay type 0 only installs the list-selection listener; any other type installs the NFC
		// handler and shows the tap prompt before reading starts.
		if (AppContext.DEVICE.type == 0) {
			startNfcRead(true);
		} else {
			nfcPopup.setText("NFC读卡中.....");
			initNfcHandler();
			showDialog("请将", "银行卡", "贴在手机背面");
			startNfcRead(false);
		}
	}

	private void readTradeExtras() {

		titleView2 = (TextView) findViewById(R.id.title_view2);

	}

	private void initListeners() {

		// Closing the card dialog resets the popup text to the card-selection prompt.
		this.dialogCallback = new CardDialog.DialogListener() {
			@Override
			public void onConfirm() {
				dismissDialog();
				nfcPopup.setText("请选择交易卡号");
			}
		};
		// The list is filled before setItems, so the popup shows exactly what it holds at this
		// point.
		CardManager.fillAccountList(hostActivity, cardList, "3", safeManager, true);
		nfcPopup.setItems(cardList, null, null);
		
		nfcPopup.setFlowType(this, "dianzixianjin");
		nfcPopup.setTitle(R.string.select_card_no);

		// Reinstalls the NFC handler and shows the prompt, then replays this activity's own
		// intent; onNewIntent forwards it only while a dialog is showing.
		nfcPopup.setNFCOnclickListener(new PopupwindowWithAuthorXiugai.NfcClickListener() {
			@Override
			public void onNfcClick() {

				nfcPopup.setText("NFC读卡中....");
				initNfcHandler();
				showDialog("请将", "银行卡", "贴在手机后面");
				onNewIntent(getIntent());
			}
		});


		// The pay type is read on each click, so selecting a list card (which sets type to 0)
		// sends later clicks to submitRecharge.
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(AppContext.DEVICE.type == 0) {
					submitRecharge(view);
				}else{
					startPayment(view);
				}
			}
		});
		// Must exist before any card read or request can post to it.
		initResultHandler();
	}

	
	private void initWidgets() {
		this.amountEdit = (EditText) findViewById(R.id.amount_et);
		passEdit = (EditText) findViewById(R.id.password);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		nfcPopup = (PopupwindowWithAuthorXiugai) findViewById(R.id.nfcPopup);
		titleView.setText(R.string.cash_recharge);
		subtitleView = (TextView)findViewById(R.id.subtitle_view);
		subtitleView.setVisibility(View.GONE);
		amountEdit.setHint("请输入100元的整数倍");
		

		shimmerView=(ShimmerTextView)findViewById(R.id.tv_pool_info_tips_qrcode);
		// On the first call shimmerHelper is null, so a new animator starts; an animator that is
		// already running is stopped instead.
		if(shimmerHelper != null && shimmerHelper.isRunning()){
			shimmerHelper.stop();
		}
		else {
			shimmerHelper = new ShimmerAnimator();
			shimmerHelper.start(shimmerView);
		}
	}
	



	/**
	 * Checks the network, then that a card has been read, then the inputs. Each failure dismisses
	 * the loading dialog. When all pass, the dialog stays open until resultHandler dismisses it.
	 */
	private void startPayment(View view) {
		LoadingDialog.showDialogWithOptions(this, "正在处理，请稍候...", false, false);
		boolean chk = PaymentSettings.checkNetworkAvailable(this);
		if(!chk){
			LoadingDialog.dismissLoading();
			return;
		}
		if(cardInfo == null){
			LoadingDialog.dismissLoading();
			showToast2("请先读取银行卡");
			return;
		}
		boolean isValid = validateInput();
		if(!isValid){
			LoadingDialog.dismissLoading();
			return;
		}
		sendPayRequest();
	}


	private void submitRecharge(final View view) {
		if(cardList == null || cardList.size() == 0){
			DialogHelper.showWithCallback(ErWeiMa_xiugai.this, "无移动支付卡数据，请先下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return;
		}
		LoadingDialog.showDialog(this, "正在处理，请稍候...", false);
		double amount;
		try{
			// Commas are stripped first, so "1,500" parses as 1500.0; text that does not parse
			// ends here with a format toast.
			amount = Double.parseDouble(this.amountEdit.getText().toString().replaceAll(",", ""));
		}catch (Exception e) {
			LoadingDialog.dismissLoading();
			this.passEdit.setText("");
			Toast.makeText(this, R.string.incorrect_amount_format, Toast.LENGTH_LONG).show();
			return ;
		}
		// The password is checked before the amount, so a wrong length is reported even if the
		// amount is also bad; every failure branch clears passEdit.
		int passLength = this.passEdit.getText().toString().length();
		if (passLength != 6) {
			LoadingDialog.dismissLoading();
			this.passEdit.setText("");
			Toast.makeText(this, R.string.incorrect_pwd_length, Toast.LENGTH_LONG).show();
		}else if(amount <= 0 || amount % 100 != 0){
			LoadingDialog.dismissLoading();
			this.passEdit.setText("");
			Toast.makeText(this, "您输入的取款金额必须是100元的整数倍", Toast.LENGTH_LONG).show();
		}
		else if(amount> 5000) {
			LoadingDialog.dismissLoading();
			this.passEdit.setText("");
			Toast.makeText(this, "单笔取款限额为5000元", Toast.LENGTH_LONG).show();
		}
		else {

			// The card query runs off the UI thread. Its result reaches the UI through
			// `resultHandler` with what = 8, and the button stays disabled until then.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The popup text is the AID stored by the selection listener; "60" is passed
					// to readCard unchanged.
					String cardAid = nfcPopup.getText();
					cardInfo = CardManager.readCard(ErWeiMa_xiugai.this, cardAid, amountEdit.getText().toString().replaceAll(",", ""), "60");
					Logger.logInfo((cardInfo == null) + "");
					resultHandler.sendEmptyMessage(messageWhat);
				}
			}).start();
			// Disabled once the thread has started; the what-8 case in resultHandler enables it
			// again.
			view.setEnabled(false);
		}

	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialog.dismissLoading();
		// Clears the static cardInfoLocked flag so it is not left set after this activity is
		// destroyed.
		NFCReadCardBackgroundResultXiuGai.cardInfoLocked = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * The flag goes to the popup; each selection forces pay type 0, which moves the confirm button
	 * onto the list path.
	 */
	private void startNfcRead(boolean noAutoRead) {
		nfcPopup.setSelectListener(noAutoRead, new PopupwindowWithAuthorXiugai.OnItemSelectListener() {
			@Override
			public void onItemSelected(int selectedIndex) {
				
				
				AppContext.DEVICE.type = 0;
				CardManager.setSelectedAid(nfcPopup.getText());
				
				if(cardList == null || cardList.size() <= 0){
					DialogHelper.showWithCallback(ErWeiMa_xiugai.this, "无移动支付卡数据，请先下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					return;
				}
				LoadingDialog.showDialog(ErWeiMa_xiugai.this, "正在处理，请稍候...", false);
				// Finds the first cached entry whose aid equals the selected text and labels
				// subtitleView from that entry's key; keys that match neither pattern leave the
				// label unchanged.
				HashMap<String, CardEntry> entries = CardListCache.primaryCache;
				Set<String> keySet = entries.keySet();
				for (String cardId : keySet) {
					if(nfcPopup.getText().equals(entries.get(cardId).aid)){
						if(cardId.contains("010101")){
							subtitleView.setText("借记卡");
						}else if(cardId.contains("010102")){
							subtitleView.setText("信用卡");
						}
						break;
					}
				}
				LoadingDialog.dismissLoading();
			}
		});
	}

	private void initNfcHandler() {
		// Replaces the base activity's handler; message 1000 copies the static
		// NFCBaseActivity.currentCard into cardInfo.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// card detected
				case 1001:
					updateDialogMessage("发现卡片，请勿移动！");
					break;

				// card read successfully
				case 1000:
					cardInfo = NFCBaseActivity.currentCard;
					nfcPopup.setText(AmountFormat.convertString(cardInfo.cardNo));
					dismissDialog();
					break;

				// card left the field
				case 39321:
					// keepAlive is cleared before the dialog closes so the read session is not
					// kept open for a card that has gone.
					NFCBaseActivity.keepAlive = false;
					dismissDialog();
					Toast.makeText(ErWeiMa_xiugai.this, "卡已离开！", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}


	private void initResultHandler() {

		this.resultHandler = new Handler() {
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				// Every message dismisses the loading dialog before it is dispatched.
				LoadingDialog.dismissLoading();
				switch (msg.what) {

				case 1:

					String netTel = PosRequestSender.parseResponseField(
							ErWeiMa_xiugai.this, (String) msg.obj);

					// An empty field ends this case without a dialog.
					if (!TextUtils.isEmpty(netTel)) {
						Logger.logInfo("vh明文为 "
								+ new String(Base64.decode(netTel, Base64.NO_WRAP)));
						String plaintext = new String(Base64.decode(netTel,
								Base64.NO_WRAP));
						String returnStr = null;
						int tmpLength = 0;
						try {

							tmpLength = 4;
							// the first four characters hold the message length
							Integer.parseInt(plaintext.substring(0,
									tmpLength));
						} catch (Exception e) {

							e.printStackTrace();
							DialogHelper.show(ErWeiMa_xiugai.this, "系统拒绝您的交易！");
							return;
						}

						// For plaintext "0123<r/>", the prefix "0123" parses and the XML "<r/>" is
						// handed on; a non-numeric prefix shows the rejection dialog instead.
						returnStr = plaintext.substring(tmpLength, plaintext.length());

						XmlResponseParser parser = new XmlResponseParser();
						ByteArrayInputStream inStream = new ByteArrayInputStream(returnStr.getBytes());
						HashMap<String, String> returnMap;
						try {
							returnMap = parser.parse2(inStream);
						
							// A missing "xym" key throws, and the catch below then shows the
							// rejection dialog.
							if (returnMap.get("xym").equals("00")) {
								lastTransTime = returnMap.get("jysjs");
								Intent intent = new Intent(ErWeiMa_xiugai.this, ErWeiMaOK.class);
								ErWeiMaOK.resetTimeout();
								PaymentSettings.currentCardInfo = cardInfo;
								PaymentSettings.cardStatus = amountText;
								// The amount is stored in the same four-zero-prefixed form that
								// sendPayRequest sends.
								PaymentSettings.currentCardInfo.amount = "0000" + AmountFormat.toTwelveDigits(amountText);
								launchActivity(intent, false, 0);
							} else {
								String errorString = ResultMessages.getErrorMessage(returnMap.get("xym"));
								DialogHelper.show(ErWeiMa_xiugai.this, errorString);
							}
						
						} catch (Exception e) {

							e.printStackTrace();
							DialogHelper.show(ErWeiMa_xiugai.this, "系统拒绝您的交易！");
						}

					}
					break;

				case messageWhat:
					// the card read from the list goes on to the withdrawal as a card read over NFC
					confirmButton.setEnabled(true);
					// startPayment runs the same checks, so a null result from readCard stops with
					// the "read card first" toast.
					startPayment(confirmButton);
					break;

				default:
					DialogHelper.show(ErWeiMa_xiugai.this, "系统拒绝您的交易！");
					break;
				}
			}
		};
	}
	
	/**
	 * Clears both fields before checking, so any failure means re-entering them. Zero, non-numeric
	 * and empty amounts are rejected. A calculateAmount result above 1000 is also rejected, but an
	 * exception inside that calculation is only logged and validation goes on to the password
	 * check.
	 */
	private boolean validateInput() {
		boolean isValid = false;
		
		String passNoStr = passEdit.getText().toString();
		this.passKey = passNoStr;
		this.amountText = amountEdit.getText().toString();

		passEdit.setText("");
		amountEdit.setText("");
		if (!"".equals(this.amountText)) {
			try {
				Logger.logInfo("金额为：" + this.amountText);
				if (Double.parseDouble(this.amountText) == 0) {
					showToast2("充值金额不能为0");
					return isValid;
				} else {
					try {
						String sAmt = AmountFormat.calculateAmount(this.amountText, cardInfo.balance, "+");
						if(Double.parseDouble(sAmt) > 1000){
							showToast2("充值金额超过电子现金限额");
							return isValid;
						}
					} catch (Exception e) {
						Logger.logInfo(e.toString());
					}
				}
				
			} catch (Exception e) {
				showToast2("金额格式不正确");
				return isValid;
			}
		} else {
			showToast2("请先填写充值金额");
			return isValid;
		}
		// Valid only for exactly six characters; that is the one path that returns true.
		if ((!"".equals(passNoStr)) && (passNoStr.length() == 6)) {
			isValid = true;
		}else{
			showToast2(getResources().getString(R.string.password_length_tips));
			return isValid;
		}
		
		return isValid;
	}

	private void showToast2(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}


	@Override
	protected void onNewIntent(Intent intent) {
		// A tag intent that arrives while no read prompt is shown is dropped here.
		if (dialogShowing == true) {
			super.onNewIntent(intent); 
		}
	}

	@Override
	protected boolean checkNfcSupported() {
		if (adp == null) {
			adp = NfcAdapter.getDefaultAdapter(this);
		}
		if(PaymentSettings.logEnabled){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);      //禁止截屏
		}
		return true;
	}


	
	private void sendPayRequest() {
		String pass = this.passKey;
		Logger.logInfo("pass = ******");
		AesCipher cipher = AesCipher.getInstance();
		byte[] sm4out = null;
		try {
			sm4out = cipher.encrypt(pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HexUtil.bytesToHexString(sm4out);
		PaymentSettings.currentCardInfo = cardInfo;
		PaymentSettings.cardStatus = amountText;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat format2 = new SimpleDateFormat("HHmmss");
		// A single Date supplies both the yyyyMMdd and the HHmmss strings, so the two always
		// agree.
		Date now = new Date();
		String dateString = format1.format(now);
		String timeString = format2.format(now);
		String newCardNo = PaymentSettings.currentCardInfo.cardNo;
		String fourStr = "0000";
		String timestr = AmountFormat.toTwelveDigits(this.amountText);
		// The IC data length is its hex length halved, for example 64 characters of icData give
		// "32".
		String testXml = QrXmlBuilder.buildQrTradeXml("", imei, "01", "",dateString, timeString, fourStr + timestr, newCardNo,
					PaymentSettings.currentCardInfo.cardNo, PaymentSettings.currentCardInfo.track2Data, PaymentSettings.currentCardInfo.icData.length() / 2+"", PaymentSettings.currentCardInfo.icData,PaymentSettings.currentCardInfo.cardSeqNo);
		
		String tmpBranch = "540000000";
		// The reply comes back to resultHandler, whose case 1 parses it.
		PosRequestSender.sendPosRequestWithBranch(ErWeiMa_xiugai.this, AppConfig.getTerminalId(),PaymentSettings.merchantId, testXml, tmpBranch, resultHandler);
	
	}
	
}
