/*
 * Tops up the electronic-cash balance on a bank card read over NFC, then writes the bank's reply
 * back to the card and routes the user to a result screen. The card comes from the intent, or from
 * a read driven by the read handler. The charge button validates the input and sends a
 * card-verification request. It swaps in the charge handler, whose card-read message starts a
 * worker thread that waits for handleCardReadResponse to set responseReady, branchNo and cardType.
 * The worker then sends either a signed offline submission or an online payment, and the reply
 * reaches handleChargeResponse on the main thread. The shared fields state, responseReady,
 * balanceText and handler tie these steps together, so their order matters.
 */
package com.symetor.nfc_activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.LoadingDialog;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.crypto.AesCipher;
import com.symetor.mobilepay.ChongZhiOK;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.mobilepay.dependent.a.a.c.pboc.SdPbocBsp;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;
import com.symetor.mobilepay.message.CardRequests;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.payment.PaymentSettings;
import com.symetor.utils.AppHelper;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import security.sign.SignUtil;

/**
 * 电子现金充值
 */
public class NFCECashChargeXiuGai extends NFCBaseActivity {
	/**
	 * balanceText keeps the balance read before the charge; handleChargeResponse and
	 * handleChargeResult compare it with the balance the card reports afterwards to judge whether
	 * the top-up landed.
	 */
	double balance;
	String balanceText;// 电子现金金额
	private TextView cardTypeView;
	/**
	 * Message codes for the charge handler; codeSdTrade is the literal 5 passed to sendPayment and
	 * submitPayment, so their replies arrive as what == 5 and go to handleChargeResponse.
	 */
	public final int codeSdTrade = 5;
	private final int codeQuery = 6;
	private final int codeCharge = 7;
	private final int codeFail = 9;
	private final int codeNotSupported = 10;
	EditText amountInput;
	String amountText;
	CcbSafePasswordEditText passwordInput;
	TextView cardNoView;
	TextView balanceView;
	String signTerminalId;
	String signMerchantId;
	String signature;
	/** SD卡通道，签名时使用 */
	static PbocBsp instance = PbocBspFactory.create(PaymentSettings.cardChannel);
	/**
	 * state holds stateIdle, stateSuccess or codeCharge; a what == 1 reply is routed by it to one
	 * of three parsers.
	 */
	int stateIdle = 0;
	int stateSuccess = 1;
	int state = stateIdle;
	private Thread chargeThread;
	/**
	 * Written on the worker thread and quit from the main thread, hence volatile.
	 */
	private volatile Looper chargeLooper;
	private boolean icRetry = false;
	/**
	 * Polled every 200 ms by the worker thread; set by handleCardReadResponse or by a network
	 * failure so the worker stops waiting.
	 */
	volatile boolean responseReady = false;
	/**
	 * Filled from the verification reply; the worker refuses to charge when branchNo is still
	 * empty or cardType is neither "00" nor "01", so both are reset on each button press.
	 */
	String branchNo = "";
	String cardType = "";// 卡类型

	String cardNo;// 电子现金卡号
	CardInfo cardInfo;

	/**
	 * Taken from the secure PIN field in validateInput; sent as is for online payment and
	 * AES-encrypted by signCardInfo for offline submission.
	 */
	String pinBlock;

	Button chargeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_ecash_charge_activity);
		bindViews();
		// 创建回调函数，用户点击确定按钮时，在反馈中做的操作
		dialogCallback = new CardDialog.DialogListener() {
			@Override
			public void onConfirm() {
				dismissDialog();
				NFCECashChargeXiuGai.this.finish();
			}
		};
		// 设置Title文字
		TextView titleText = (TextView) findViewById(R.id.com_title);
		titleText.setText("电子现金充值");
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.exit_from_left);
			}
		});
		cardInfo = null;
		cardInfo = getIntent().getParcelableExtra("cardinfo");
		cardTypeView = (TextView) findViewById(R.id.ecash_card_type);
		cardNoView = (TextView) findViewById(R.id.card_number);
		amountInput = (EditText) findViewById(R.id.ecash_amount);
		passwordInput = (CcbSafePasswordEditText) findViewById(R.id.ecash_pin);
		balanceView = (TextView) findViewById(R.id.e_cach);

		// 界面更新
		Logger.logWarning("NFCReadCardResult on create");
		// Without card data, or with empty icData, the card must be read first, so the read
		// handler is installed and the tap prompt shown.
		if (cardInfo == null || "".equals(cardInfo.icData)) {
			initReadHandler();
			showDialog("请将", "银行卡", "贴在手机背面");
		} else {
			String cardTypeDesc = "";
			// type 1 is labelled debit, 0 credit, and any other value electronic-cash card.
			if (cardInfo.type == 1) {
				cardTypeDesc = "借记卡：";
			} else if (cardInfo.type == 0) {
				cardTypeDesc = "信用卡：";
			}else {
				cardTypeDesc = "电子现金卡：";
			}
			cardTypeView.setText(cardTypeDesc);
			cardNo = cardInfo.cardNo;
			cardNoView.setText(AppHelper.maskMiddleDigits(cardInfo.cardNo));
			refreshBalance();
			TextAlignHelper.alignText(this);
		}
		// 安全键盘
		EditTextHelper editTextHelper = new EditTextHelper();
		editTextHelper.setKeyboardType(passwordInput, 6);

		// 如果输入完毕，且电子现金金额已获得，则弹出“请将*贴在手机背面”
		chargeButton = (Button) findViewById(R.id.charge_button);
		chargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 检查手机网络
				if(PaymentSettings.checkNetworkAvailable(NFCECashChargeXiuGai.this)){
					// Clears the previous attempt's results so stale branchNo, cardType or
					// responseReady values cannot let a new worker skip its wait or pass its
					// checks.
					state = stateIdle;
					responseReady = false;
					branchNo = "";
					cardType = "";
					// Interrupting makes the old worker's sleep throw and return; quitting its
					// looper ends it if it already reached Looper.loop().
					if (chargeThread != null && chargeThread.isAlive()) {
						try {
							chargeThread.interrupt();
							quitChargeLooper();
							chargeThread = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
	
					if (validateInput()) {
						NFCReadCardBackgroundResultXiuGai.cardInfoLocked = true;
						initChargeHandler();
	
						// With state set to codeCharge, the what == 1 reply to the verification
						// request below is routed to handleCardReadResponse.
						state = codeCharge;
						// 发送卡片校验请求
						TransactionRequests.sendPinVerify(
								PaymentSettings.generateTraceNo(), cardInfo.icData, "",
								cardInfo, NFCECashChargeXiuGai.this, handler,
								codeCharge);
						readCardFinished = false;
						tradeType = 1;
						payValue = AmountFormat.toTwelveDigits(amountText);
						Logger.logWarning("click, payvalue = " + payValue);
						readMode = "60";
						showDialog("请将", "银行卡", "贴在手机背面");
						onNewIntent(getIntent());
					}
				}
			}
		});
	}

	@Override
	protected void bindViews() {
		super.bindViews();
	}

	/**
	 * Handler初始化
	 */
	private void initReadHandler() {
		// While finishing, messages are dropped. On what 1000 the handler copies currentCard into
		// cardInfo, refreshes the labels and balance, and closes the NFC channel first; 1001 and
		// 39321 only update the prompt.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isFinishing()) {
					return;
				}
				super.handleMessage(msg);
				switch (msg.what) {
				case 1000://成功读到卡片
					dismissDialog();
					try {
						// 关闭通道
						NfcCardChannel.getInstance().close();
					} catch (Exception e) {
						Logger.logInfo(e.toString());
					}
					if (currentCard != null) {
						cardInfo = currentCard;
						// 更新界面
						String cardTypeDesc = "";
						if (cardInfo.type == 1) {
							cardTypeDesc = "借记卡：";
						} else if (cardInfo.type == 0) {
							cardTypeDesc = "信用卡：";
						}else{
							cardTypeDesc = "电子现金卡：";
						}
						cardTypeView.setText(cardTypeDesc);
						cardNo = cardInfo.cardNo;
						cardNoView.setText(AppHelper.maskMiddleDigits(cardInfo.cardNo));
						refreshBalance();
						TextAlignHelper.alignText(NFCECashChargeXiuGai.this);
					}
					break;
				case 1001:
					updateDialogMessage("发现卡片，请勿移动卡片！");
					break;
				case 39321:
					updateDialogMessage("卡已离开，请将卡移走后重新贴在手机背面");
					Toast.makeText(NFCECashChargeXiuGai.this, "卡已离开！", Toast.LENGTH_LONG)
							.show();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 刷新电子现金余额及最大充值金额的显示
	 */
	private void refreshBalance() {
		/************start 把余额取出用字符串来保存 ************/
		if (ReadingCard.cardDetected) {
			// When ReadingCard.cardDetected is set, the freshly read currentCard supplies the
			// balance; otherwise the card passed in supplies it.
			balanceText = currentCard.balance;
		} else {
			balanceText = cardInfo.balance;
		}
		/************end 把余额取出用字符串来保存 ************/

		if (balanceText.equals("error") || balanceText.equals("")) {
			DialogHelper.showWithCallback(
					NFCECashChargeXiuGai.this,
					"查不到您的电子现金余额，请您重新贴卡",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							LoadingDialog.dismissLoading();
							initReadHandler();
							showDialog("请将", "银行卡", "贴在手机背面");
							arg0.dismiss();
						}
					});
		} else {
			try {
				Logger.logInfo("电子现金：" + balanceText);
				balance = Double.parseDouble(balanceText);
				// 格式化电子现金金额
				balanceView.setText(AmountFormat.formatAmount(balance + "") + "元");
			} catch (Exception e) {
				Logger.logInfo(e.toString());
				// A balance that does not parse hides its tag and shows a failure text, but the
				// max-amount hint is still attempted below.
				TextView moneyTag = (TextView) findViewById(R.id.e_cach_tag);
				moneyTag.setVisibility(View.INVISIBLE);
				balanceView.setText("读取电子现金失败");
			}

			// 显示最大充值金额
			try {
				// The hint is 1000 combined with the balance through calculateAmount with "-"; if
				// that throws, the plain 1000.00 hint is shown.
				String calcAmt = AmountFormat.calculateAmount("1000", balanceText,
						"-");
				amountInput.setHint("最大充值金额" + calcAmt + "元");
			} catch (Exception e) {
				amountInput.setHint("1000.00元");
			}
		}
		// Cleared so a later call reads cardInfo unless a new detection sets the flag again.
		ReadingCard.cardDetected = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds "trace|merchant|card|amount|" and signs it; signTerminalId and signMerchantId are
	 * kept for signCardInfo, which must run after this method.
	 */
	private void signRequest(String cardNo, String jeri) {
		// 准备请求
		this.signTerminalId = PaymentSettings.generateTraceNo();
		this.signMerchantId = PaymentSettings.merchantId;
		String message = signTerminalId + "|" + signMerchantId + "|" + cardNo
				+ "|" + jeri + "|";
		Logger.logInfo("签名数据\n" + signTerminalId);
		Logger.logInfo("签名数据\n" + signMerchantId);
		Logger.logInfo("签名数据\n" + AppHelper.maskMiddleDigits(cardNo));
		Logger.logInfo("签名数据\n" + jeri);

		try {
			((SdPbocBsp) instance).init(NFCECashChargeXiuGai.this);
			// Cleared before signing so a failed sign leaves an empty signature, not the one from
			// an earlier attempt.
			signature = "";
			signature = SignUtil.sign(message);
			Logger.logInfo("t签名串：" + signature);
			instance.resetSdk();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initChargeHandler() {
		// Charge-phase handler; it replaces the read handler when the button passes validation,
		// and every message runs on the thread that created it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Codes 0 and 2 are treated as a network failure; responseReady and the looper
				// quit release a worker still waiting on the verification reply.
				case 0:
				case 2:
					keepAlive = false;
					responseReady = true;
					quitChargeLooper();
					try {
						// 关闭通道
						NfcCardChannel.getInstance().close();
					} catch (Exception e) {
						Logger.logInfo(e.toString());
					}
					dismissDialog();
					DialogHelper.show(NFCECashChargeXiuGai.this, "网络连接异常，请检查网络设置！");
					break;
				case 1001:
					updateDialogMessage("发现卡片，请勿移动！");
					break;
				// The card left the field mid-charge; only the dialog is closed, and state and the
				// worker are left as they are.
				case 39321:
					keepAlive = false;
					// 弹出提示信息
					dismissDialog();
					Toast.makeText(NFCECashChargeXiuGai.this, "卡已离开！", Toast.LENGTH_LONG).show();
					break;
				case 1:
					if (state == stateIdle) {
						// 无SD卡的圈存报文
						Logger.logWarning("收到无SD卡的圈存报文");
						handleChargeResponse(msg);
					} else if (state == codeCharge) {
						// 卡片校验请求的返回
						handleCardReadResponse(msg);
					} else {
						handleBackgroundResponse(msg);
					}
					break;
				case codeSdTrade:
					Logger.logWarning("收到有SD卡的圈存交易");
					handleChargeResponse(msg);
					break;
				case codeFail:
					keepAlive = false;
					try {
						// 关闭通道
						NfcCardChannel.getInstance().close();
					} catch (Exception e) {
						Logger.logInfo(e.toString());
					}
					dismissDialog();
					DialogHelper.show(NFCECashChargeXiuGai.this, "充值没有成功，请您稍候再试！");
					break;
				case codeNotSupported:
					keepAlive = false;
					try {
						// 关闭通道
						NfcCardChannel.getInstance().close();
					} catch (Exception e) {
						Logger.logInfo(e.toString());
					}
					dismissDialog();
					DialogHelper.show(NFCECashChargeXiuGai.this, "仅支持本行卡交易");
					break;
				case codeQuery:
					// 处理充值结果
					handleChargeResult(msg);
					break;
				// A card read in the charge phase starts the charge worker.
				case 1000:
					readTradeExtras();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Reads the PIN and amount, then clears both fields whatever the outcome, so any rejection
	 * needs full re-entry. Rules: the amount must be non-empty, must parse and must not be zero.
	 * Amount plus card balance from calculateAmount with "+" must not parse above 1000, and a
	 * failure of that sum is ignored. The PIN must be exactly six characters.
	 */
	private boolean validateInput() {
		boolean res = false;
		// 校验输入内容
		String password = passwordInput.getText().toString();
		pinBlock = new EditTextHelper().getDecryptedText(passwordInput);
		amountText = amountInput.getText().toString();
		passwordInput.setText("");
		amountInput.setText("");
		// 检验金额输入，如果为空，返回
		if ("".equals(amountText)) {
			showToast3("请先填写充值金额");
			return res;
		} else {
			try {
				Logger.logInfo("金额为：" + amountText);
				
				if(Double.parseDouble(amountText)==0){
					showToast3("充值金额不能为0");
					return res;
				}
				try {
					String leftStr = AmountFormat.calculateAmount(
							amountText, cardInfo.balance, "+");
					double left = Double.parseDouble(leftStr);
					if (left > 1000) {
						showToast3("充值金额超过电子现金限额");
						return res;
					}
				} catch (Exception e) {// 卡没有电子现金
					Logger.logInfo(e.toString());
				}

			} catch (Exception e) {
				showToast3( "金额格式不正确");
				return res;
			}
			// 检查输入密码
			if ("".equals(password) || password.length() != 6) {
				showToast3( getResources().getString(R.string.inputWrongPin));
				return res;
			} else {
				res = true;
			}
		}
		return res;
	}

	private void showToast3(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	/**
	 * Copies the volatile field to a local so a concurrent null does not break the check; calling
	 * it again is harmless because the field is nulled.
	 */
	private void quitChargeLooper() {
		Looper looper = chargeLooper;
		if (looper != null) {
			looper.quit();
			chargeLooper = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the card's IC data when the screen goes away so it is not reused by cardInfo
		// later.
		NFCReadCardBackgroundResultXiuGai.cardInfoLocked = true;
		quitChargeLooper();
		super.onDestroy();
		if (cardInfo != null) {
			cardInfo.icData = "";
		}
	}

	// 主线程处理
	public void readTradeExtras() {
		Logger.logInfo("prepare quancun");
		// The card tapped now must match the card number shown, or no charge is started.
		if (!currentCard.cardNo.equals(cardNo)) {
			dismissDialog();
			DialogHelper.show(this, "卡片信息不一致，请确认充值卡号与显示卡号是否一致");
		} else {
			if (dialog != null) {
				updateDialogDetail("", "正在充值，请勿移开银行卡");
			}

			// 等待校验结果后发送充值请求
			chargeThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.getMainLooper();
					// The worker gets its own looper so quitChargeLooper can stop it after
					// Looper.loop() at the end.
					Looper.prepare();
					chargeLooper = Looper.myLooper();
					while (!responseReady) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							return;
						}
					}
					// 把机构号放入cardinfo
					currentCard.branchNo = branchNo;
					Logger.logInfo("机构号为：" + currentCard.branchNo);

					// 不允许机构号为空，否则，拒绝充值并返回
					if (branchNo.equals("")) {
						handler.sendEmptyMessage(codeFail);
						return;
					}
					// 卡类型不是00或01时，拒绝充值并返回
					if (!(cardType.equals("00") || cardType.equals("01"))) {
						handler.sendEmptyMessage(codeNotSupported);
						return;
					}
					// 如果是脱机交易
					if (PaymentSettings.offlineMode) {
						// 签名
						signRequest(cardNo, AmountFormat.formatAmount(
								amountText).replaceAll(",", ""));
						// 提交签名结果
						Message msg = new Message();
						msg.obj = cardNo;
						signCardInfo();
					} else {
						// 如果是在线交易
						Message msg = new Message();
						msg.obj = cardNo;
						TransactionRequests.sendPayment(PaymentSettings.generateTraceNo(),
								PaymentSettings.merchantId, "", pinBlock, currentCard,
								amountText, NFCECashChargeXiuGai.this, handler, 5);
					}

					Looper.loop();
				}
			});

			chargeThread.start();
		}
	}

	/**
	 * Handles a codeQuery message. A balance that does not parse makes the result uncertain. The
	 * query is sent on both branches; the failure branch is taken only when icRetry is false and
	 * the card balance string still equals balanceText.
	 */
	public void handleChargeResult(Message msg) {
		// 余额无法解析时，充值结果不确定
		try {
			Double.parseDouble(cardInfo.balance);
		} catch (Exception e) {
			dismissDialog();
			DialogHelper.show(this, "由于未知原因，您的充值结果不确定，请您确认账户余额");
			return;
		}

		// 如果电子现金余额没变，到后台发起充值查询
		if (!icRetry && (icRetry || cardInfo.balance.equals(balanceText))) {
			CardRequests.queryTransaction(currentCard, NFCECashChargeXiuGai.this,
					handler, stateSuccess, (String) msg.obj);
			passwordInput.setText("");
			dismissDialog();
			DialogHelper.show(this, "充值没有成功，请您稍候再试");

		} else {
			CardRequests.queryTransaction(currentCard, NFCECashChargeXiuGai.this,
					handler, stateSuccess, (String) msg.obj);
			LoadingDialog.dismissLoading();
			passwordInput.setText("");
			Logger.logError("跳转成功结果");
			// Success screen receives card number, new balance and amount.
			Intent intent = new Intent(this, ChongZhiOK.class);
			intent.putExtra("no", cardNo);
			intent.putExtra("balance", cardInfo.balance);
			intent.putExtra("jine", amountText);
			intent.putExtra("NFCECashChargeXiuGai", "NFCECashChargeXiuGai");
			launchActivity(intent, false, 0);
			finish();
		}
	}

	/**
	 * AES-encrypts the PIN block, hex-encodes it and submits it with the identifiers and signature
	 * set by signRequest.
	 */
	public void signCardInfo() {
		Logger.logWarning("sign cardinfo");
		String pin = pinBlock;
		AesCipher aesCipher = AesCipher.getInstance();
		byte[] encodePin = null;
		try {
			encodePin = aesCipher.encrypt(pin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String encodePinStr = HexUtil.bytesToHexString(encodePin);
		CardRequests.submitPayment(signTerminalId, signMerchantId, signature,
				encodePinStr, currentCard, amountText,
				NFCECashChargeXiuGai.this, handler, 5, true);
	}

	/**
	 * Parses the outer XML. On RETURN_CODE "0" it decrypts and Base64-decodes POS_PKG and parses
	 * the inner XML. A transaction_re of twelve zeros stores branchNo and cardType and moves state
	 * to stateIdle. Any other path leaves state at codeCharge, which closes the flow with a
	 * failure dialog and an SDK reset.
	 */
	public void handleCardReadResponse(Message msg) {
		// 解析内容
		HashMap<String, String> result = null;
		try {
			result = new XmlResponseParser()
					.parse2(new ByteArrayInputStream((((String) msg.obj)
							.getBytes())));
		} catch (Exception e) {
			Logger.logInfo(e.toString());
			Logger.logInfo("设置keepNFCAlive = false");
			keepAlive = false;
		}

		if (result != null) {
			if (result.containsKey("RETURN_CODE")) {
				if (result.get("RETURN_CODE").equals("0")) {
					// 获取加密串, 准备解密
					String encryptedBase64String = result.get("POS_PKG");
					String encryptedPkgStr = PosRequestSender
							.decryptPayload(encryptedBase64String);

					String pkgStr = new String(Base64.decode(encryptedPkgStr,
							Base64.NO_WRAP)).trim();
					Logger.logInfo("网银返回：" + pkgStr);
					try {
						HashMap<String, String> pkgResult = new XmlResponseParser()
								.parse2(new ByteArrayInputStream((pkgStr
										.getBytes())));

						if (pkgResult.get("transaction_re").equals(
								"000000000000")) {
							branchNo = pkgResult.get("BRH_NO").trim();
							cardType = pkgResult.get("CARD_TYPE").trim();
							Logger.logInfo("strcardType = " + cardType);
							state = stateIdle;
						}
					} catch (Exception e) {
						Logger.logInfo(e.toString());
					}
				}
			}
		}
		if (state != stateIdle) {
			Logger.logInfo("设置keepNFCAlive = false");
			keepAlive = false;
			try {
				// 强制SDK退出当前操作
				PbocBspFactory.getBsp(apduBuffer).resetSdk();
			} catch (Exception e) {
				Logger.logInfo(e.toString());
			}
			dismissDialog();
			DialogHelper.show(this, "交易没有成功，请您稍候再试！");
		}
		// Set on every path so the worker always stops polling; after a failure it sees the empty
		// branchNo and sends codeFail.
		responseReady = true;
	}

	public void handleChargeResponse(Message msg) {
		// The worker's looper is no longer needed once the charge reply is here.
		quitChargeLooper();
		// 解析内容
		HashMap<String, String> result = null;
		try {
			result = new XmlResponseParser()
					.parse2(new ByteArrayInputStream((((String) msg.obj)
							.getBytes())));
		} catch (Exception e) {
			Logger.logInfo(e.toString());
		}

		boolean btransactionre = false;
		// 脱机模式下，不需解码交易结果
		if (PaymentSettings.offlineMode) {
			btransactionre = isTransactionOk(result);
		} else {
			// 获取加密串, 准备解密
			if (result != null && result.containsKey("RETURN_CODE")) {
				Logger.logInfo("无SD卡解析");
				if (result.get("RETURN_CODE").equals("0")) {
					String encryptedBase64String = result.get("POS_PKG");
					String encryptedPkgStr = PosRequestSender
							.decryptPayload(encryptedBase64String);

					String pkgStr = new String(Base64.decode(encryptedPkgStr,
							Base64.NO_WRAP)).trim();
					Logger.logInfo("网银返回：" + pkgStr);
					try {
						result = new XmlResponseParser()
								.parse2(new ByteArrayInputStream((pkgStr
										.getBytes())));
						// 获取transaction_re 检查是否是000000000000
						btransactionre = isTransactionOk(result);
					} catch (Exception e) {
						Logger.logInfo(e.toString());
					}
				} else {
					dismissDialog();
					DialogHelper.show(this, result.get("RETURN_MSG"));
					keepAlive = false;
					return;
				}
			} else {
				showErrorAndReset("充值处理异常，请稍候再试！");
			}
		}

		// Only a confirmed transaction is written to the card; after processIcData, cardInfo holds
		// the card's post-write state.
		if (btransactionre) {
			keepAlive = false;
			state = stateSuccess;
			int pbocResult = processIcData(result);

			double oldV = 0.0;
			double newV = 0.0;
			try {
				oldV = Double.parseDouble(balanceText);
			} catch (Exception e) {
				Logger.logInfo(e.toString());
			}

			boolean dobuleerror = false;
			try {
				newV = Double.parseDouble(cardInfo.balance);
			} catch (Exception e) {
				Logger.logInfo(e.toString());
				dobuleerror = true;
			}

			boolean newVlag = false;
			// True when the balance changed and is nonzero; e.g. balanceText "100.00" with a new
			// balance "150.00" gives true.
			if ((oldV != newV) && (newV != 0.0)) {
				newVlag = true;
			}
			// A result of 1, or -2 with a changed balance, counts as charged and opens
			// NFCQuancunActivity; the shown balance is refreshed, with "error" shown as empty.
			boolean reversed = (pbocResult == 1)
					|| ((pbocResult == -2) && newVlag);
			if (reversed) {
				// 跳转到圈存界面
				Logger.logError("准备跳转 : NFCQuancunActivity");
				Intent intent = new Intent(NFCECashChargeXiuGai.this,
						NFCQuancunActivity.class);
				NFCReadCardBackgroundResultXiuGai.cardInfoLocked = true;
				intent.putExtra("no", cardNo);
				intent.putExtra("balance", cardInfo.balance);
				Logger.logError("准备跳转 : startActivity---intent");
				currentCard = cardInfo;

				balanceText = cardInfo.balance;
				if (balanceText.equals("error")) {
					balanceText = "";
				}
				balanceView.setText(balanceText);
				intent.putExtra("jine", amountText);
				launchActivity(intent, true, 0);
			} else {
				// A result of 0, or -2 with an unchanged or unparsable balance, is reported as a
				// failure; any other result is reported as uncertain.
				boolean normal2 = (pbocResult == 0)
						|| ((pbocResult == -2) && !newVlag)
						|| ((pbocResult == -2) && dobuleerror);
				LoadingDialog.dismissLoading();
				// 按写卡结果提示充值失败或结果不确定
				if (normal2) {
					NFCBaseActivity.keepAlive = false;
					dismissDialog();
					DialogHelper.show(this, "充值失败，请稍候再试！");
				} else {
					dismissDialog();
					DialogHelper.show(this, "由于未知原因，您的充值结果不确定，请您确认账户余额");
				}
			}
		}

	}

	/**
	 * Feeds IC_DATA to the SDK, replaces cardInfo with the SDK's card info, and appends "DF3105"
	 * and the script result to its icData. Any nonzero result sets icRetry, which
	 * handleChargeResult reads. The log request uses code 100, which the charge handler ignores,
	 * and the SDK is reset afterwards.
	 */
	private int processIcData(HashMap<String, String> result) {
		// 结果写入圈存IO
		int pbocResult = 0;
		try {
			PbocConfig option = new PbocConfig(4096);
			pbocResult = PbocBspFactory.getBsp(option).processResponse(0, result.get("IC_DATA"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		PbocConfig option = new PbocConfig(4096);
		cardInfo = PbocBspFactory.getBsp(option).cardInfo;

		Logger.logWarning("---------temp" + pbocResult);

		// 更新result的序号，调用后台程序记录交易序号
		String newData = "";
		if (pbocResult == 0) {
			newData += cardInfo.icData;
			newData += "DF3105";
			newData += cardInfo.scriptResult;
		} else {
			icRetry = true;
			newData += cardInfo.icData;
			newData += "DF3105";
			newData += cardInfo.scriptResult;
		}
		TransactionRequests.sendLogQuery(result.get("TX_LOG_NO"), newData,
				this, handler, 100, branchNo);
		LoadingDialog.dismissLoading();

		// 重置Pboc SDK
		try {
			PbocConfig option2 = new PbocConfig(4096);
			PbocBspFactory.getBsp(option2).resetSdk();
		} catch (Exception e) {
			Logger.logInfo(e.toString());
		}
		return pbocResult;
	}

	/**
	 * True only when transaction_re is twelve zeros and IC_DATA is present and non-empty.
	 * Otherwise the error shown is generic when transaction_reInfo exists, RETURN_MSG when
	 * RETURN_CODE is not twelve zeros, and transaction_reInfo when the code is wrong but both keys
	 * exist.
	 */
	private boolean isTransactionOk(HashMap<String, String> result) {
		boolean btransactionre = false;
		try {
			if ((result == null)
					|| (!result.containsKey("transaction_re"))
					|| (!result.containsKey("IC_DATA"))) {
				if ((result != null)
						&& (result.containsKey("transaction_reInfo"))) {
					showErrorAndReset("充值处理异常，请稍候再试！");
				} else {
					if ((result != null) && (result.containsKey("RETURN_CODE"))
							&& (!result.get("RETURN_CODE")
							.equals("000000000000"))) {
						showErrorAndReset(result.get("RETURN_MSG"));
					} else {
						showErrorAndReset("充值处理异常，请稍候再试！");
					}
				}
			} else {
				if ((result != null) && result.get("transaction_re")
						.equals("000000000000")
						&& !"".equals(result.get("IC_DATA"))) {
					// 返回了透传报文
					btransactionre = true;
				} else {
					showErrorAndReset(result.get("transaction_reInfo"));
				}
			}
		} catch (Exception e) {
			showErrorAndReset("充值处理异常，请稍候再试！");
		}
		return btransactionre;
	}

	/**
	 * Stops keeping the NFC session alive and replaces the progress dialog with the given message.
	 */
	private void showErrorAndReset(String errorInfo) {
		keepAlive = false;
		dismissDialog();
		DialogHelper.show(this, errorInfo);
	}

	/**
	 * Reached for what == 1 when state is stateSuccess. POS_PKG is Base64-decoded directly here,
	 * without the decryptPayload step the other parsers use.
	 */
	public void handleBackgroundResponse(Message msg) {
		// 解析内容
		HashMap<String, String> result = null;
		try {
			result = new XmlResponseParser()
					.parse2(new ByteArrayInputStream((((String) msg.obj)
							.getBytes())));
		} catch (Exception e) {
			Logger.logInfo(e.toString());
		}

		if (result != null && result.containsKey("RETURN_CODE")) {
			if (result.get("RETURN_CODE").equals("0")) {
				String encryptedBase64String = result.get("POS_PKG");

				String pkgStr = new String(Base64.decode(
						encryptedBase64String, Base64.NO_WRAP)).trim();
				Logger.logInfo("网银返回：" + pkgStr);
				try {
					result = new XmlResponseParser()
							.parse2(new ByteArrayInputStream((pkgStr
									.getBytes())));
				} catch (Exception e) {
					Logger.logInfo(e.toString());
				}
			}
		}
	}
}
