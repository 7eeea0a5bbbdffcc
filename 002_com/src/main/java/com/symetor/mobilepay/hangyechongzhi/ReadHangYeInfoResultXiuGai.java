/*
 * Reads an industry card over NFC and shows its card number and balance, then hands both to the
 * card-selection screen for a top-up. onCreate builds the list of command scripts from the passed
 * HangYeAppInfo, picks a parser by industry name, installs the handler, shows the "place card"
 * dialog and calls onNewIntent to start the read thread. The thread reports through the handler,
 * and message 2000 runs parseScriptResults over the script results. On success the dialog closes,
 * the views are filled and the card channel is closed. scripts, handler, dialogShowing, tradeType,
 * readCancelled and readThread are inherited fields shared by these steps.
 */
package com.symetor.mobilepay.hangyechongzhi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bytes.NfcTagHolder;

import com.symetor.helper.AmountFormat;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.hangyechongzhi.parser.CardDataParser;
import com.symetor.mobilepay.hangyechongzhi.parser.HangYeParserFactory;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.nfc.bean.HangYeScript;
import com.symetor.nfc_activity.CardDialog;
import com.symetor.nfc_activity.NFCBaseActivity;
import com.symetor.payment.CardManager;
import com.symetor.payment.PaymentSettings;
import com.symetor.ui.JiaoTongCardActivity;
import com.brinolin.main.R;

import java.io.IOException;

@SuppressLint("NewApi")
public class ReadHangYeInfoResultXiuGai extends NFCBaseActivity {

	/**
	 * cardNumber and balance stay null until a parse fills them, are cleared again after a failed
	 * read, and are passed on as extras by the read button.
	 */
	private String cardNumber = null;
	private String balance = null;
	private Bundle extras = null;
	TextView titleText = null;

	// 行业应用查询部分
	private LinearLayout cardLayout; // 卡区
	private ImageView cardImage; // 读卡步骤图标
	private TextView readTitle; // 步骤：读行业卡
	private TextView confirmText; // 步骤：确认充值
	private TextView readCardText; // 底部 ：读银行卡
	private TextView fillInfoText; // 底部 ：填写信息
	private TextView chargeText; // 底部 ：充值

	private TextView queryTitle; // title名称
	private TextView balanceView; // 显示行业应用卡号
	private TextView amountView; // 显示行业应用余额
	private TextView cardNoLabel; // 显示行业应用卡号文字提示
	private TextView balanceLabel; // 余额文字提示

	/**
	 * Chosen from the industry name in onCreate, before any read; parseScriptResults uses it to
	 * pull the number and balance out of raw results.
	 */
	private CardDataParser hangYeParser = null; // 行业解析类
	/**
	 * Reset to false in onCreate and set true only by parseScriptResults. Combined with the name
	 * 粤通卡, it switches the result screen to the no-top-up message.
	 */
	private boolean isBookkeepingCard; // 记账型交通卡（粤通卡）

	private HangYeAppInfo hangYeInfo;

	@Override
	protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
		setContentView(R.layout.activity_read_card_activity);
		// Every later step reads this object, so the caller must put it under the key hangyeinfo.
		hangYeInfo = (HangYeAppInfo) getIntent().getParcelableExtra("hangyeinfo");
		bindViews();
		initViews4();
		tradeType = 0;
		isBookkeepingCard = false;
		// Confirming the dialog clears dialogShowing, which makes later onNewIntent calls return
		// at once, and then closes the screen.
		dialogCallback = new CardDialog.DialogListener() {

			@Override
			public void onConfirm() {
				Logger.logInfo("关闭读卡。。。");
				dialogShowing = false;
				ReadHangYeInfoResultXiuGai.this.finish();
			}
		};
		
		// 显示不同行业的图片
		if (hangYeInfo.image2 != null && !hangYeInfo.image2.isEmpty()) {
			View linearLayout = findViewById(R.id.wallet_value);
			linearLayout.setVisibility(View.GONE);
			ImageView image = (ImageView) findViewById(R.id.hangyeicon);
			// The drawable is looked up by name in a fixed package; getIdentifier returns 0 when
			// nothing matches, and the image is then left unset.
			int appImageID = getResources().getIdentifier(hangYeInfo.image2, "drawable",
					"com.symetor.atms.mobilepay_forsd");
			if (appImageID != 0) {
				Drawable drawable = getResources().getDrawable(appImageID);
				image.setImageDrawable(drawable);
			}
		}
		
		extras = getIntent().getExtras();

		// The parser and the scripts must exist before the handler can receive message 2000.
		hangYeParser = HangYeParserFactory.create(hangYeInfo.hangyeName);
		buildScripts(hangYeInfo);
		initHandler();
		// onNewIntent reads a card only while dialogShowing is true.
		showDialog("请将", hangYeInfo.hangyeName, "贴在手机背面");

		Button readCardButton = (Button) findViewById(R.id.read_card);
		// 跳转到选卡页面，传递行业卡号和余额
		readCardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cardImage.setImageDrawable(getResources().getDrawable(R.drawable.navigation_52));
				confirmText.setTextColor(ReadHangYeInfoResultXiuGai.this.getResources().getColor(R.color.title_green));
				// With a debit card and useOriginalExtras off, a new intent carries only the
				// industry info, card number, balance and the chaxun flag. Otherwise the incoming
				// extras are copied and those three keys are added or overwritten.
				if (CardManager.hasDebitCard()&&!PaymentSettings.useOriginalExtras) {
					 Intent intent = new Intent(ReadHangYeInfoResultXiuGai.this,
					         SelectCardActivityXiuGai.class);
					 intent.putExtra("hangyeinfo", hangYeInfo);
					 intent.putExtra("hangyecardno", cardNumber);
					 intent.putExtra("walletvalue", balance);
					 // 查询
					 intent.putExtra("chaxun", "chaxun");
					 launchActivity(intent, false, 0);
					 finish();
				} else {
					Intent intent = new Intent(ReadHangYeInfoResultXiuGai.this,SelectCardActivityXiuGai.class); 
					Bundle bundle = getIntent().getExtras();
					 bundle.putString("hangyecardno", cardNumber);
					 bundle.putString("walletvalue", balance);
					 bundle.putString("chaxun", "chaxun");
					 intent.putExtras(bundle);
					 launchActivity(intent, false, 0);
					 finish();
			}
			}
		});
		Logger.logInfo("ReadingCard on create");
		// Reads at once with the launching intent, so a tag that started the screen, or the one
		// kept in NfcTagHolder, is used without waiting for a new tap.
		onNewIntent(getIntent());
	}
	@Override
	protected void bindViews() {
		ImageButton exitButton = (ImageButton) findViewById(R.id.ib_actionbar_button);
		if (exitButton != null) {
			exitButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ReadHangYeInfoResultXiuGai.this,
					         JiaoTongCardActivity.class);
					 // CLEAR_TOP drops the screens stacked above JiaoTongCardActivity, so exit
					 // returns straight to it.
					 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 launchActivity(intent, false, 0);
					finish();
				}
			});
			
		}
		
		if (rightButton != null) {
			if (PaymentSettings.showRightButton) {
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so it does not outlive the screen.
		dismissDialog();
	}
	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		super.applyOverrideConfiguration(overrideConfiguration);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	public Resources.Theme getTheme() {
		return super.getTheme();
	}

	@Override
	public void setTheme(int resid) {
		super.setTheme(resid);
	}
	// 行业应用查询页面
	private void initViews4() {
		// 显示不同行业的图片
		if (hangYeInfo.image2 != null && !hangYeInfo.image2.isEmpty()) {
			View linearLayout = findViewById(R.id.wallet_value);
			linearLayout.setVisibility(View.GONE);
			ImageView image = (ImageView) findViewById(R.id.hangyeicon);
			int appImageID = getResources().getIdentifier(hangYeInfo.image2, "drawable",
					"com.symetor.atms.mobilepay_forsd");
			if (appImageID != 0) {
				Drawable drawable = getResources().getDrawable(appImageID);
				image.setImageDrawable(drawable);
			}
		}
		queryTitle = (TextView) findViewById(R.id.query_hangye_title);
		balanceView = (TextView) findViewById(R.id.wallet_card_no);
		amountView = (TextView) findViewById(R.id.wallet_card_amount);
		
		cardNoLabel = (TextView) findViewById(R.id.wallet_card_no_lable);
		balanceLabel = (TextView) findViewById(R.id.wallet_value_txt);
		
		cardLayout = (LinearLayout) findViewById(R.id.read_card_layout);
		cardLayout.setVisibility(View.GONE);
		cardImage = (ImageView) findViewById(R.id.reading_card_icon_iv);
		// 返回给出的 ID 表示的 Drawable
		cardImage.setImageDrawable(getResources().getDrawable(R.drawable.navigation_51));
		readTitle = (TextView) findViewById(R.id.reading_card_text_tv);
		readTitle.setVisibility(View.VISIBLE);
		confirmText = (TextView) findViewById(R.id.confirm);
		confirmText.setVisibility(View.VISIBLE);
		readCardText = (TextView) findViewById(R.id.read_bank_card);
		readCardText.setVisibility(View.VISIBLE);
		fillInfoText = (TextView) findViewById(R.id.fill_info);
		fillInfoText.setVisibility(View.VISIBLE);
		chargeText = (TextView) findViewById(R.id.hangye_charge);
		chargeText.setVisibility(View.VISIBLE);
		
		readTitle.setText("读" + hangYeInfo.hangyeName);
		readTitle.setTextColor(getResources().getColor(R.color.title_green));
		confirmText.setText("确认充值");
		readCardText.setText("读银行卡");
		fillInfoText.setText("填写信息");
		chargeText.setText("充" + hangYeInfo.hangyeName);
	}
	
	/**
	 * The balance is formatted by AmountFormat and suffixed with 元. For a bookkeeping card named
	 * 粤通卡, the label turns red, and the amount and the read button are hidden so no top-up can
	 * start.
	 */
	private void updateBalanceViews() {
		balanceView.setText(AmountFormat.convertString(cardNumber));
		amountView.setText(AmountFormat.formatAmount(balance) + "元");
		queryTitle.setText(hangYeInfo.hangyeName + "余额查询");
		cardNoLabel.setText(hangYeInfo.hangyeName + "卡号：");
		if (isBookkeepingCard
				&& hangYeInfo.hangyeName
						.equalsIgnoreCase("粤通卡")) {
			balanceLabel.setText("该卡为" + hangYeInfo.hangyeName + "记账卡，无需预先充值");
			balanceLabel.setTextColor(Color.rgb(255, 0, 0));// 红色字体
			amountView.setVisibility(View.GONE);
			Button charge = (Button) findViewById(R.id.read_card);
			charge.setVisibility(View.GONE);
		} else {
			balanceLabel.setText(hangYeInfo.hangyeName + "余额：");
		}
	}
	
	/**
	 * Order is the optional idx2 script first, then the scripts resolved from idx1, then the fixed
	 * script last. For example, an empty idx2 gives resolved(idx1) followed by the fixed script.
	 * Clearing first keeps a rebuild from doubling the list.
	 */
	private void buildScripts(HangYeAppInfo hyappinfo) {
		String appid = hangYeInfo.idx1;
		scripts.clear();
		if (hangYeInfo.idx2 != null && !hangYeInfo.idx2.isEmpty()) {
			scripts.add(new HangYeScript("00", hangYeInfo.idx2));
		}
		scripts.addAll(HangYeScript.resolveScript(appid));
		scripts.add(new HangYeScript("00", "00A4040008A00000033301010200"));
	}
	// 处理多种卡的指令结果
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive after finish() are dropped, so no view of a closing screen
				// is touched.
				if (isFinishing()) {
					return;
				}
				super.handleMessage(msg);
				switch (msg.what) {
				case 1001:
					updateDialogMessage("发现卡片，请勿移动卡片！");
					break;

				case 2000:
					// With no scripts there is nothing to check, and the read counts as
					// successful.
					if (scripts.size() > 0) {
						boolean result = parseScriptResults();
						if (result) {
							readTradeExtras();
						} else {
							// Clearing the values keeps an earlier read's data from being passed
							// on. The dialog stays open with a retry prompt.
							cardNumber = null;
							balance = null;
							String message = "读取" + hangYeInfo.hangyeName
									+ "失败，请您将" + hangYeInfo.hangyeName
									+ "贴在手机背面";
							updateDialogMessage(message);
							break;
						}
					} else {
						readTradeExtras();
					}
					break;
				case 39321:
					updateDialogMessage("卡已离开，请将卡移走后重新贴在手机背面");
					Toast.makeText(ReadHangYeInfoResultXiuGai.this, "卡已离开！", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}

		};
	}
	
	/**
	 * The channel is closed only after the views are filled. A failed close is ignored, so the
	 * shown result stands.
	 */
	protected void readTradeExtras() {
		dismissDialog();
		updateBalanceViews();
		try {
			NfcCardChannel.getInstance().close();
		} catch (IOException e) {
			// 关闭失败时忽略
		}
	}
	// 处理读到的 NFC 标签
	@Override
	protected void onNewIntent(Intent inputIntent) {
		if (!dialogShowing) {
			return;
		}
		Logger.logInfo("trade_type = " + tradeType);
		Tag tag = (Tag) inputIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// With no tag in the intent, the read is marked cancelled and the last held tag is reused.
		// A non-null tag is stored for the next call.
		if (tag == null) {
			readCancelled = true;
			tag = NfcTagHolder.tag;
		}
		if (tag != null) {
			NfcTagHolder.tag = tag;
		}
		startTagThread(tag);
		// readThread is started right after startTagThread, on every accepted intent.
		readThread.start();

	}
	// 解析指令结果，有指令失败时返回 false
	@SuppressLint("DefaultLocale")
	private boolean parseScriptResults() {
		int i;
		boolean success = true;
		for (i = 0; i < scripts.size(); i++) {
			String result = scripts.get(i).scriptResult;
			// Only the fixed script appended by buildScripts can set the bookkeeping flag, and
			// only when its result ends with 9000.
			if (scripts.get(i).script.equalsIgnoreCase("00A4040008A00000033301010200")&&scripts.get(i).scriptResult.endsWith("9000")) {
				isBookkeepingCard = true;
			}
			if (scripts.get(i).script.startsWith("00A4")
					|| result.endsWith("9000")) {
				// The 00A4 test above is case-sensitive, while these prefixes are upper-cased
				// before matching.
				if (scripts.get(i).script.toUpperCase().startsWith("00B0")) {
					cardNumber = hangYeParser.parseCardNumber(result);
					Logger.logInfo("行业卡号: " + cardNumber);
				}
				if (scripts.get(i).script.toUpperCase().startsWith("805C")) {
					balance = hangYeParser.parseBalance(result);
					Logger.logInfo("行业余额：" + balance);
				}
			} else {
				success = false;
			}
		}
		return success;
	}
}
