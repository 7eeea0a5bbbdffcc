/*
 * Runs a top-up screen for an industry card. The user picks a saved account or reads a card over
 * NFC, enters a whole-yuan amount and a six-digit PIN, and the app sends a card payment request; a
 * "00" reply opens WritecardActivityXiuGai with the transaction data. The load button runs
 * prepareCharge and checkAmountLimit, reads a saved account's card on a background thread, and
 * then posts code 1 to messageHandler2, which builds and sends the request with networkHandler as
 * its reply handler. networkHandler decodes and parses the reply and, on success, posts code 4 to
 * open the write screen. The fields amount, encryptedPin, cardInfo and the parsed reply values
 * carry state between these steps, and the flags resultReturned and tagDetected stop onResume from
 * overwriting a card that has just been delivered.
 */
package com.symetor.mobilepay.hangyechongzhi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import CCB.NETBANK.SAFE.SafeManager;

import com.symetor.atms.mobilepay_forsd.R;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.TransactionMessageBuilder;
import com.symetor.mobilepay.message.XmlResponseParser;
import com.symetor.mobilepay.ui.common.PopupwindowWithAuthor;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.nfc_activity.NFCBaseActivity;
import com.symetor.payment.CardManager;
import com.symetor.payment.PaymentSettings;
import com.symetor.crypto.AesCipher;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.helper.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectCardActivity extends NFCBaseActivity implements View.OnClickListener{

	/**
	 * Set by onNewIntent when an NFC tag arrives, so the next onResume keeps the current card
	 * state; onResume clears it again. It is static, so every instance of the activity shares it.
	 */
	private static boolean tagDetected = false;

	PopupwindowWithAuthor cardPopup;
	CardInfo cardInfo;
	EditText pinInput;
	EditText amountInput;
	String pin;
	String encryptedPin;
	String amount;
	String paddedAmount;
	String hangyeName;
	/**
	 * Saved account numbers in the order CardManager returned them, followed by the NFC read entry
	 * as the last item; with no saved accounts the list holds only that entry.
	 */
	ArrayList<String> cardOptions = new ArrayList<String>();

	/**
	 * What values for messageHandler2: 1 builds and sends the payment request, 2 reports that no
	 * card is selected, 3 fills the card panel. Code 4, used as a literal, opens the write screen.
	 */
	final int messageCodeOne = 1;
	final int messageCodeTwo = 2;
	final int messageCodeThree = 3;
	/**
	 * The first selection callback is swallowed and only clears this flag; only later selections
	 * act.
	 */
	boolean ignoreSelection = true;

	HangYeAppInfo appInfo = null;

	private Handler networkHandler = null;
	private String cardType;
	private String branchNo;
	private String txLogNo;
	private String responseAmount = "";
	/**
	 * Set in onActivityResult so that the onResume which follows keeps the card the reader
	 * returned instead of reloading card extras from the intent.
	 */
	private boolean resultReturned = false;
	private boolean fuhekaCard = false;
	/**
	 * Card balance from the "walletvalue" extra; checkAmountLimit applies the total limit only
	 * when this is non-null.
	 */
	private String walletValue = null;
	private String amountHint = null;
	private boolean useNfcCard = true;
	private ArrayList<String> cardList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hangyeselectcard);

		bindViews();
		readTradeExtras();
		cardPopup = (PopupwindowWithAuthor) findViewById(R.id.popupwindow);
		cardList = new ArrayList<String>();
		// The saved accounts fill cardList first; the options then copy them and append the NFC
		// entry, so that entry always sits at the end of the popup list.
		CardManager.fillAccountListSorted(this, cardList, "1", 
				new SafeManager(this), true);
		cardOptions.addAll(cardList);
		cardOptions.add("NFC读取");
		cardPopup.setTitle(getResources().getString(R.string.input_cardNumber));
		cardPopup.setData(cardOptions);
		cardPopup.setOnOptionSelectedListerner(new PopupwindowWithAuthor.PopupOptionListener() {
			
			@Override
			public void onOptionSelected(int position) {
				String showText = cardPopup.getText().toString();
				// With only the NFC entry present the shown text is cleared, but showText was
				// captured first, so the NFC branch below still sees the old text.
				if(cardOptions.size() == 1){
					cardPopup.setText("");
				}
				
				if(ignoreSelection){
					ignoreSelection = false;
					return;
				}

				// Picking the NFC entry starts the reader with request code 1, so its card comes
				// back in onActivityResult case 1; cardInfo is cleared until then so a stale card
				// cannot be charged.
				if(showText != null && showText.equals("NFC读取")){
					Intent i = new Intent(SelectCardActivity.this, ReadcardActivity2XiuGai.class);
					i.putExtra("hangyeinfo", appInfo);
					i.putExtra("readtype", 3);
					startActivityForResult(i, 1);
					cardInfo = null;
					useNfcCard = true;
					return;
				}

				// An empty popup text means there is no card to use, and confirming the dialog
				// closes the screen.
				if("".equals(cardPopup.getText())){
					DialogHelper.showWithCallback(SelectCardActivity.this, "无移动支付卡，请先申请",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					return;
				}
				// A saved account leaves cardInfo null, which makes the load button read that
				// account's card on a background thread.
				useNfcCard = false;
				cardInfo = null;
			}
		});
		cardPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the popup shows the NFC entry, a tap starts the reader directly (readtype
				// 1, same request code 1) instead of opening the dropdown.
				if(cardPopup.getShowText().equals("NFC读取")){
					Intent i = new Intent(SelectCardActivity.this, ReadcardActivity2XiuGai.class);
					i.putExtra("readtype", 1);
					startActivityForResult(i, 1);
					cardInfo = null;
				}else{
					cardPopup.showDropDown(v);
				}
				
			}
		});

		pinInput = (EditText) findViewById(R.id.edittext_pinNumber);
		pinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the PIN field gains focus the amount is checked early and any limit error
				// is shown as a toast; PIN entry is not blocked.
				if (hasFocus) {
					String amountInputStr = amountInput.getText().toString();
					if(amountInputStr != null && !amountInputStr.isEmpty()){
						String err = checkAmountLimit(appInfo, amountInputStr);
						if(err != null){
							Toast toast = Toast.makeText(SelectCardActivity.this, err, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}

			}
		});
		Button loadBtn = (Button) findViewById(R.id.button_laodhangyemoney);
		loadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens when the network check fails.
				if(!PaymentSettings.checkNetworkAvailable(SelectCardActivity.this)){
					return;
				}
				// prepareCharge stores amount and encryptedPin and clears both fields, so the
				// limit check below runs on the stored amount.
				if(prepareCharge()){
					String err = checkAmountLimit(appInfo, amount);
					if(err != null){
						DialogHelper.show(SelectCardActivity.this, err);
						amountInput.setText("");
						pinInput.setText("");
						amountInput.requestFocus();
						return;
					}
					
					LoadingDialog.showDialog(SelectCardActivity.this, "正在处理，请稍候", false);
					// A null cardInfo means a saved account was chosen; its card is read off the
					// UI thread, and the result goes through messageHandler2 so the request is
					// sent from the main thread.
					if(cardInfo == null){
						new Thread(new Runnable() {
							@Override
							public void run() {
								String cardNumber = cardPopup.getText();
								// The popup text must start with digits: an account number such as
								// "6217..." matches, while an empty text or the NFC entry does not
								// and yields code 2.
								Pattern p = Pattern.compile("^(\\d+)(.*)");
								Matcher m = p.matcher(cardNumber);
								if(!m.matches()){
									messageHandler2.sendEmptyMessage(messageCodeTwo);
								}else{
									cardInfo = CardManager.readCard(SelectCardActivity.this, cardPopup.getText(), "000000000000", "31");
									messageHandler2.sendEmptyMessage(messageCodeOne);
								}
							}
						}).start();

					}else{
						// A card already read over NFC is charged at once, and the popup goes back
						// to showing the NFC entry.
						cardPopup.setText("NFC读取");
						messageHandler2.sendEmptyMessage(messageCodeOne);
					}
				}
				
			}

		});

		ImageView search_back_btn = (ImageView) findViewById(com.symetor.common.R.id.search);
		search_back_btn.setOnClickListener(this);
		ImageView refresh = (ImageView) findViewById(R.id.selecthangyecard_refresh_img);
		refresh.setOnClickListener(this);
		
		Button offlineBtn = (Button) findViewById(R.id.button_laodhangyemoney_0);
		offlineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline path: it validates like the load button but sends no request; unless an
				// NFC card is present, the popup text must start with digits.
				if(prepareCharge()){
					if(cardInfo == null){
						String cardNumber = cardPopup.getText();
						Pattern p = Pattern.compile("^(\\d+)(.*)");
						Matcher m = p.matcher(cardNumber);
						if(!m.matches()){
							messageHandler2.sendEmptyMessage(messageCodeTwo);
							return;
						}
					}
					
					Intent i = new Intent(SelectCardActivity.this, WritecardActivityXiuGai.class);
					i.putExtras(getIntent());
					Bundle bundle = new Bundle();
					bundle.putString("amount", amount);
					bundle.putParcelable("hangyeinfo", appInfo);
					bundle.putParcelable("cardinfo", cardInfo);
					i.putExtras(bundle);
					// Making the new intent this activity's own means that later getIntent calls
					// in onResume and in handler code 4 read these extras.
					setIntent(i);
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A tag extra marks an NFC dispatch. Other intents replace getIntent so onResume reads
		// their extras, while tag intents only set tagDetected.
		Tag mFakeTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (mFakeTag == null) {
			setIntent(intent);
		} else {
			tagDetected = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every intent that reaches onResume must carry "hangyeinfo", because appInfo is
		// dereferenced immediately.
		appInfo = (HangYeAppInfo) getIntent().getParcelableExtra("hangyeinfo");
		hangyeName = appInfo.hangyeName;
		amountInput = (EditText) findViewById(R.id.edittxt_hangyeamount);
		
		TextView head = (TextView) findViewById(R.id.selecthangyecard_title_tv);
		head.setText(hangyeName + "充值");
		TextView cardInfoTitle = (TextView) findViewById(R.id.cardinfotitle);
		cardInfoTitle.setText(hangyeName + "信息查询");
		final TextView notice2 = (TextView) findViewById(R.id.notice2);
		String text = "您本次充值最大金额为" + "1000" + "元整";
		SpannableStringBuilder builder = new SpannableStringBuilder(text);  
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// The prefix "您本次充值最大金额为" is 10 characters long, so the span from 10 to 14 colours exactly
		// "1000" red.
		builder.setSpan(redSpan, 10, ("1000".length()+10),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		notice2.setText(builder); 
		
		// The hint puts the beiShu unit first and prefers onceMaxLimit over totalLimit; for
		// example, beiShu "50" and onceMaxLimit "500" give "以50元为单位，最高500元".
		amountHint = null;
		if(appInfo.beiShu != null && !appInfo.beiShu.isEmpty()){
			amountHint = "以" + appInfo.beiShu + "元为单位";
		}
		if(appInfo.onceMaxLimit != null && !appInfo.onceMaxLimit.isEmpty()){
			if(amountHint != null){
				amountHint = amountHint + "，最高" + appInfo.onceMaxLimit + "元";
			}else{
				amountHint = "单笔充值上限为" + appInfo.onceMaxLimit + "元";
			}
		}else if(appInfo.totalLimit != null && !appInfo.totalLimit.isEmpty()){
			if(amountHint != null){
				amountHint = amountHint + "，最高" + appInfo.totalLimit + "元";
			}else{
				amountHint = "您充值上限为" + appInfo.totalLimit;
			}
		}
		
		amountInput.setHint(amountHint);
		
		// Card extras are reloaded only on a plain resume, not right after a reader result or an
		// NFC tag.
		if(!resultReturned && !tagDetected){
			cardInfo = (CardInfo) getIntent().getParcelableExtra("cardinfo");
			String hangyewallet = getIntent().getStringExtra("hangyecardno");
			String cardbalanceInformation = getIntent().getStringExtra("walletvalue");
			fuhekaCard = getIntent().getBooleanExtra("isfuheka", false);
			walletValue = cardbalanceInformation;
			// When the intent carries an industry card number, the balance panel replaces the
			// query area.
			if(hangyewallet != null && !hangyewallet.isEmpty()){
				findViewById(R.id.cardinfo).setVisibility(View.GONE);
				findViewById(R.id.ll1).setVisibility(View.VISIBLE);
				TextView cardbalance = (TextView) findViewById(R.id.cardbalance);
				TextView cardtitle = (TextView) findViewById(R.id.cardtitle);
				TextView banlancenum = (TextView) findViewById(R.id.ban_num);
				TextView cardTitle = (TextView) findViewById(R.id.cardTitle);

				cardbalance.setText(hangyeName + "余额：");
				banlancenum.setText(cardbalanceInformation+"元");
				cardtitle.setText(hangyeName + "卡号：");
				cardTitle.setText(AmountFormat.convertString(hangyewallet));
			}

			// An explicit card takes precedence; otherwise the popup list is restored.
			if(cardInfo!=null){
				cardPopup.setText(AmountFormat.convertString(cardInfo.cardNo));
			}else if(cardList!=null){
				cardPopup.setData(cardOptions);
			}else{
				cardPopup.setText("NFC读取");
			}
		}
		
		if(appInfo != null && appInfo.image2 != null && !appInfo.image2.isEmpty()){
			findViewById(R.id.img).setVisibility(View.GONE);
			ImageView bg = (ImageView) findViewById(R.id.bg);
			// image2 names a drawable in the app package; an id of 0 means no such drawable
			// exists, and the current background is kept.
			int id = getResources().getIdentifier(appInfo.image2, "drawable", "com.symetor.atms.mobilepay_forsd");
			if(id != 0){
				bg.setImageDrawable(getResources().getDrawable(id));
			}
		}
		
		// A combined card hides the card picker. Its number is shown instead when cardInfo is
		// known.
		if(fuhekaCard){
			cardPopup.setVisibility(View.GONE);
			TextView fuhetv = (TextView) findViewById(R.id.fuhetv);
			if(cardInfo != null){
				fuhetv.setText(AmountFormat.convertString(cardInfo.cardNo));
			}
		}
		
		// Removing the extra stops a later resume from restoring a card that has already been
		// handled, and both flags are reset so the next resume starts fresh.
		getIntent().removeExtra("cardinfo");
		resultReturned = false;
		tagDetected = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android calls onActivityResult before onResume, so setting this flag here lets that
		// onResume skip reloading card extras.
		resultReturned  = true;
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		case 1: //read from nfc
			// A successful read stores the card and shows its number; the balance panel appears
			// only when both a balance and a card number come back.
			if(resultCode == Activity.RESULT_OK){
				Bundle bundle = data.getExtras();
				cardInfo = (CardInfo) bundle.getParcelable("cardinfo");
				if(cardInfo!=null){
					cardPopup.setText(AmountFormat.convertString(cardInfo.cardNo));
				}
				String warletInformation = data.getStringExtra("walletvalue");
				String warletNumber = data.getStringExtra("hangyecardno");
				TextView cardbalance = (TextView) findViewById(R.id.cardbalance);
				TextView cardtitle = (TextView) findViewById(R.id.cardtitle);
				TextView banlancenum = (TextView) findViewById(R.id.ban_num);
				TextView cardTitle = (TextView) findViewById(R.id.cardTitle);
				if(warletInformation!=null && !warletInformation.isEmpty() && warletNumber!=null && !warletNumber.isEmpty()){
					findViewById(R.id.cardinfo).setVisibility(View.GONE);
					findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					cardbalance.setText(hangyeName + "余额：");
					banlancenum.setText(AmountFormat.formatAmount(warletInformation) + "元");
					cardtitle.setText(hangyeName + "卡号：");
					cardTitle.setText(AmountFormat.convertString(warletNumber));
				}
			}else{
				// Any result other than RESULT_OK puts a retry message into the popup text, which
				// the digit pattern later rejects as a card.
				cardPopup.setText("读卡失败，请您再次尝试");
			}
			break;
		// Balance query result: both values present fill the panel; missing values show a dialog
		// and blank the fields.
		case 2:
			if(resultCode == Activity.RESULT_OK){
				String informationString = data.getStringExtra("walletvalue");
				String hangyewallet = data.getStringExtra("hangyecardno");
				TextView cardbalance = (TextView) findViewById(R.id.cardbalance);
				TextView banlancenum = (TextView) findViewById(R.id.ban_num);
				TextView cardTitle = (TextView) findViewById(R.id.cardTitle);
				if(informationString!=null && !informationString.isEmpty() && hangyewallet!=null && !hangyewallet.isEmpty()){
					findViewById(R.id.cardinfo).setVisibility(View.GONE);
					findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					TextView cardtitle = (TextView) findViewById(R.id.cardtitle);
					cardbalance.setText(hangyeName + "余额：");
					banlancenum.setText(informationString+"元");
					cardtitle.setText(hangyeName + "卡号：");
					cardTitle.setText(AmountFormat.formatCardNumber(hangyewallet));
				}else{
					DialogHelper.show(this, "读不到"+appInfo.hangyeName + "信息，请您稍候再试！");
					cardTitle.setText("");
					banlancenum.setText("");					
				}
			}else if(resultCode == 3){
				findViewById(R.id.cardinfo).setVisibility(View.GONE);
				findViewById(R.id.ll1).setVisibility(View.GONE);
	          	 TextView cardbalance = (TextView) findViewById(R.id.cardbalance);
	          	 TextView banlancenum = (TextView) findViewById(R.id.ban_num);
	          	 cardbalance.setText(hangyeName + "余额：");
	          	 banlancenum.setText("读取余额失败，请您移走卡片后再试一次");
			}
			break;
		}
	}
	/**
	 * Creates networkHandler, the reply handler passed to PosRequestSender: what 0 means a
	 * timeout, 2 a service error, and 1 carries the response string in obj.
	 */
	private void readTradeExtras() {
		networkHandler = new Handler(){

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String errMsg = null;

				switch(msg.what){
				case 0:
					errMsg = "网络连接超时，请稍后再试！";
					break;
				case 2:
					errMsg = "服务异常，请稍后再试!";
					break;
				case 1:

					String receiveStr = (String) msg.obj;
					
					// An empty extracted payload only dismisses the loading dialog and shows no
					// message.
					String sendStr = PosRequestSender.parseResponsePkg(SelectCardActivity.this, receiveStr); 
					if(sendStr == null || sendStr.isEmpty()){
						LoadingDialog.dismissLoading();
						break;
					}
					// The payload is Base64 without line wrapping; it is decoded with the platform
					// default charset, trimmed, and then parsed as XML.
					String respMsg = new String(Base64.decode(sendStr, Base64.NO_WRAP)).trim();
					Logger.logInfo(respMsg);
					errMsg = parseResponse(respMsg);
					// On success the loading dialog is dismissed by code 4. On an error it is
					// dismissed when the user closes the error dialog.
					if(errMsg == null || errMsg.isEmpty()){
						messageHandler2.sendEmptyMessage(4);
					}
					break;
				}

				if(errMsg != null){
					DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							LoadingDialog.dismissLoading();
						}
					};
					DialogHelper.showWithCallback(SelectCardActivity.this, 
							errMsg, callback);
				}
			}
		};

	}
	//解析返回报文
		private String parseResponse(String response){
			// Returns null when the reply is accepted, otherwise a message. Later checks overwrite
			// earlier ones, so an empty branch number beats a card type ending in "02", which
			// beats insufficient funds. Any exception, such as a missing CARD_TYPE making endsWith
			// throw, gives the generic failure text.
			String resultMessage = null;

			try {
				XmlResponseParser parser = new XmlResponseParser();
				HashMap<String, String> nodes = parser.parse2(new ByteArrayInputStream(response.getBytes()));
				String respCode = nodes.get("RESP_CODE");
				String respMsg = nodes.get("RESP_RSP");

				if(respCode != null && respCode.equals("00")){
					cardType = nodes.get("CARD_TYPE");
					branchNo = nodes.get("BRH_NO");
					txLogNo = nodes.get("TX_LOG_NO");
					responseAmount = nodes.get("AMT");
					
					// Both the requested amount and the AMT field go through
					// AmountFormat.parseCents, so they are compared in the same unit.
					int responseAmountInt = AmountFormat.parseCents(responseAmount);
					int amountInt = AmountFormat.parseCents(amount);
					if(amountInt > responseAmountInt){
						resultMessage = "对不起，您的银行卡账户余额不足";
					}
					
					if(cardType.endsWith("02")){
						resultMessage = "行业卡充值目前仅支持建行卡";
					}
					
					if(branchNo.isEmpty()){
						resultMessage = "查询发卡行信息失败，请您稍候再试";
					}
				}else{
					if(respMsg != null && !respMsg.isEmpty()){
						resultMessage = respMsg;
					}else{
						resultMessage = "交易失败，请您稍候再试！";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultMessage = "交易失败，请您稍候再试！";
			}

			return resultMessage;
		}
	/**
	 * Returns true only when the amount is non-zero and numeric, passes checkAmountLimit, and the
	 * PIN is exactly six characters. On success amount, pin and encryptedPin are set and both
	 * inputs are cleared. On a limit error the inputs are kept.
	 */
	private boolean prepareCharge(){
		boolean ok = false;
		String amountCharged = amountInput.getText().toString();
		// A non-numeric amount is treated as no amount here, because this runs before the
		// whole-yuan check.
		if("".equals(amountCharged) || isZeroAmount(amountCharged)){
			Toast toast = Toast.makeText(SelectCardActivity.this, "请您输入充值金额", Toast.LENGTH_LONG);
			toast.show();
			return ok;
		}else{
			amount = amountInput.getText().toString();
		}
		String amountInputStr = amountCharged;
		String errmsg = checkAmountLimit(appInfo, amountInputStr);
		if(errmsg != null){
			Toast toast = Toast.makeText(SelectCardActivity.this, errmsg, Toast.LENGTH_LONG);
			toast.show();
		}else{
			if(pinInput.getText().length()!=6){
				Toast.makeText(SelectCardActivity.this, 
						getResources().getString(R.string.dia_InputPIN), Toast.LENGTH_LONG).show();
				pinInput.setText("");
				pinInput.requestFocus();
				return ok;
			}
			pin = pinInput.getText().toString();
			// The PIN leaves this method only in encrypted form, as hex text in encryptedPin. If
			// encryption throws, encodeBytes stays null when it is converted.
			AesCipher aesUtil = AesCipher.getInstance();
			byte[] encodeBytes = null;
			try {
				encodeBytes = aesUtil.encrypt(pin);
			} catch (Exception e) {
				e.printStackTrace();
			}
			encryptedPin =  HexUtil.bytesToHexString(encodeBytes);
			amountInput.setText("");
			pinInput.setText("");
			amountInput.requestFocus();
			ok = true;
		}
		return ok;
	}

	/**
	 * Returns true for "0" or "0.00" and also for text that does not parse, such as "abc"; "1.5"
	 * gives false.
	 */
	private boolean isZeroAmount(String s){
		try{
			return Double.parseDouble(s) == 0;
		}catch(NumberFormatException e){
			return true;
		}
	}

	/**
	 * Returns null when the amount is acceptable, otherwise the first failing rule, checked in
	 * this order: empty, whole number, multiple of beiShu, minimum, maximum, then balance plus
	 * amount against totalLimit. A limit of 0 disables its own check. Each limit field that is
	 * present must hold an integer string, or Integer.parseInt throws out of this method.
	 */
	private String checkAmountLimit(HangYeAppInfo appInfo, String amount){
		String errmsg = null;
		if(amount == null || amount.isEmpty()){
			errmsg = "请输入充值金额";
			return errmsg;
		}

		// Preset message returned when the amount is not an int, for example "12.5" or "1e3".
		errmsg = "暂时只支持整元充值";
		int amountChargedInt = 0;
		try{
			amountChargedInt = Integer.parseInt(amount);
		}catch(Exception e){
			return errmsg;
		}

		if(appInfo.beiShu != null && !appInfo.beiShu.isEmpty()){
			int bei = Integer.parseInt(appInfo.beiShu);
			// Example: beiShu "50" with amount 120 gives 120 % 50 = 20, so the multiple rule
			// fails.
			if(bei != 0 && (amountChargedInt % bei != 0)){
				errmsg = "充值金额须为" + appInfo.beiShu + "元的倍数，请重新输入";
				return errmsg;
			}
		}

		if(appInfo.onceLeastLimit != null && !appInfo.onceLeastLimit.isEmpty()){
			int least = Integer.parseInt(appInfo.onceLeastLimit);
			if(least != 0 && amountChargedInt < least){
				errmsg = "单笔充值最低" + appInfo.onceLeastLimit + "元，请重新输入";
				return errmsg;
			}
		}

		if(appInfo.onceMaxLimit != null && !appInfo.onceMaxLimit.isEmpty()){
			int max = Integer.parseInt(appInfo.onceMaxLimit);
			if(max != 0 && amountChargedInt > max){
				errmsg = "单笔充值最高" + appInfo.onceMaxLimit + "元，请重新输入";
				return errmsg;
			}
		}

		if(appInfo.totalLimit!=null && !appInfo.totalLimit.isEmpty() && walletValue != null){
			int total = Integer.parseInt(appInfo.totalLimit);
			double sum = 0;
			double wallet = 0;
			if(walletValue != null || !walletValue.isEmpty()){
				try{
					// A balance that does not parse leaves wallet at 0, so only the amount counts
					// against the total.
					wallet = Double.parseDouble(walletValue);
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			sum = wallet + amountChargedInt;
			// Example: wallet "80.5" plus amount 30 gives 110.5, which exceeds a totalLimit of
			// "100" and is rejected.
			if(total < sum){
				errmsg = "卡内余额最高" + appInfo.totalLimit + "元，请重新输入";
				return errmsg;
			}
		}

		return null;
	}
	/**
	 * Created during construction on the main thread, so its messages are handled there even when
	 * a background thread sends them.
	 */
	Handler messageHandler2 = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case messageCodeOne:
				paddedAmount = "000" + AmountFormat.parseAmountToCents(amount);
				// The amount sent is formatted by AmountFormat with commas stripped, and the date
				// field is "02" followed by today's yyyyMMdd.
				String amountStr = AmountFormat.formatAmount(amount).replace(",", "");
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
				String date = "02" + sdfDate.format(new Date());
				// cardInfo must be set by now, either by the NFC reader result or by
				// CardManager.readCard on the load thread.
				String requestMsg = TransactionMessageBuilder.buildCardPaymentRequest("", PaymentSettings.generateTraceNo(), "",
						PaymentSettings.merchantId, date, cardInfo.cardNo, 
						cardInfo.cardSeqNo, encryptedPin, amountStr, "981",
						cardInfo.track2Data, cardInfo.trackData3);
				PosRequestSender.sendPosRequest(SelectCardActivity.this, 
						PaymentSettings.generateTraceNo(), PaymentSettings.merchantId, 
						requestMsg, networkHandler);
				break;
			case messageCodeTwo:
				LoadingDialog.dismissLoading();
				Toast.makeText(SelectCardActivity.this, "请选择交易卡", Toast.LENGTH_LONG).show();
				break;
			case messageCodeThree:
				LoadingDialog.dismissLoading();
				findViewById(R.id.cardinfo).setVisibility(View.GONE);
				findViewById(R.id.ll1).setVisibility(View.VISIBLE);
				TextView cardtitle = (TextView) findViewById(R.id.cardtitle);
				TextView cardNumTitle = (TextView) findViewById(R.id.card_num_title);
				TextView cardbalance = (TextView) findViewById(R.id.cardbalance);
				TextView banlancenum = (TextView) findViewById(R.id.ban_num);
				cardtitle.setText(hangyeName + "卡号：");
				cardNumTitle.setText(cardInfo.cardNo);
				cardbalance.setText(hangyeName + "余额：");
				banlancenum.setText("100.00元");
				break;
			case 4:
				LoadingDialog.dismissLoading();
				// The industry card number comes from this activity's intent; it is the only extra
				// that differs between the two branches.
				String walletnumber2 = getIntent().getStringExtra("hangyecardno");
				Intent write2 = null;
				if(walletnumber2!=null && !walletnumber2.isEmpty()){
					write2 = new Intent(SelectCardActivity.this, WritecardActivityXiuGai.class);
					write2.putExtra("amount", AmountFormat.formatAmount(amount).replace(",", ""));
					write2.putExtra("title", hangyeName);
					write2.putExtra("cardinfo", cardInfo);
					write2.putExtra("hangyeinfo", appInfo);
					write2.putExtra("CARD_TYPE", cardType);
					write2.putExtra("BRH_NO", branchNo);
					write2.putExtra("TX_LOG_NO", txLogNo);
					write2.putExtra("hangyecardno", walletnumber2);
				}else{
					write2 = new Intent(SelectCardActivity.this, WritecardActivityXiuGai.class);
					write2.putExtra("amount", AmountFormat.formatAmount(amount).replace(",", ""));
					write2.putExtra("title", hangyeName);
					write2.putExtra("cardinfo", cardInfo);
					write2.putExtra("hangyeinfo", appInfo);
					write2.putExtra("CARD_TYPE", cardType);
					write2.putExtra("BRH_NO", branchNo);
					write2.putExtra("TX_LOG_NO", txLogNo);
				}

				// Clearing cardInfo makes the next charge read the card again rather than reuse
				// this one.
				cardInfo = null;
				startActivity(write2);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Both the back icon and the refresh icon only dismiss the loading dialog.
		switch (v.getId()) {
		case com.symetor.common.R.id.search:
		case R.id.selecthangyecard_refresh_img:
			LoadingDialog.dismissLoading();
			break;
		}
	}
}
