/*
 * Reads a tapped NFC card in stages and shows a bank-card summary and, when a configured industry
 * app answers, that app's card number and balance. onNewIntent builds a probe list with one select
 * script per configured app plus a fixed command, then starts a tag thread. The handler's message
 * 2000 then picks the first app that answered 9000 and runs that app's scripts. After that, if the
 * fixed command answered, it runs a PbocBsp read built by createTagReadThread. readState decides
 * each next step, and the static script list, currentCard and NfcTagHolder.tag are shared with the
 * base activity across threads. Message 1000 ends a PbocBsp read and fills the views, while 39321
 * resets to stage 0 so the next tap starts over.
 */
package com.symetor.nfc_activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bytes.NfcTagHolder;
import com.brinolin.main.R;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.common.ui.DialogUtil;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.emv.tlv.ErrorCodeProjection;
import com.symetor.mobilepay.dependent.a.a.c.pboc.NfcPbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.hangyechongzhi.SelectCardActivityXiuGai;
import com.symetor.mobilepay.hangyechongzhi.parser.CardDataParser;
import com.symetor.mobilepay.hangyechongzhi.parser.HangYeParserFactory;
import com.symetor.nfc.bean.HangYeAppFetch;
import com.symetor.nfc.bean.HangYeAppInfo;
import com.symetor.nfc.bean.HangYeScript;
import com.symetor.nfc_activity.CardDialog.DialogListener;
import com.symetor.ui.JiaoTongCardActivity;
import com.solvodor.framework.util.CardNoFormatter;

import java.util.ArrayList;

public class NFCReadCardBackgroundResultXiuGai extends NFCBaseActivity {

	public static String lastCardNo;
	public static String lastCardBalance;

	/**
	 * Card shown on screen, taken from currentCard when a PbocBsp read finishes; the buttons pass
	 * a copy of it onward while it is set and cardInfoLocked is false.
	 */
	public CardInfo cardInfo = null;
	/**
	 * Static, so shared by every instance; each completed read sets it back to false, and while it
	 * is true the buttons open their targets without card data.
	 */
	public static boolean cardInfoLocked = false;

	/**
	 * Static cache of configured apps, loaded from JSON by buildScriptList and reloaded only when
	 * null or empty; entries are matched by idx2.
	 */
	private static ArrayList<HangYeAppInfo> hangYeAppList = null;

	private HangYeAppInfo hangYeAppInfo = null;
	/**
	 * Read stage: 0 idle or probing, 1 running the chosen app's scripts, 4 running the PbocBsp
	 * read; onNewIntent starts a read only in stage 0.
	 */
	private int readState = 0;
	/**
	 * First AID from the latest probe pass whose select answered 9000; it stays set until the next
	 * probe pass ends.
	 */
	private String selectedAid = null;
	/**
	 * Set by collectAidFromScripts when the fixed command appended in buildScriptList answers
	 * 9000; no code in this class sets it back to null, so later passes still take the PbocBsp
	 * branch.
	 */
	private String pseScript = null;

	private TextView titleText;
	private LinearLayout cardInfoLayout;
	private LinearLayout hangYeInfoLayout;
	private TextView cardTypeLabel;
	private TextView cardNoText;
	private TextView amountText;
	private TextView hangYeCardNoLabel;
	private TextView hangYeCardNoText;
	private TextView hangYeBalanceText;
	private TextView hangYeBalanceLabel;

	private Button selectCardButton;
	private LinearLayout tradeRecordLayout;
	private Button eCashChargeButton;
	private Button accountInquiryButton;

	/**
	 * Filled by parseHangYeResponses and passed as extras to SelectCardActivityXiuGai.
	 */
	String hangYeCardNo = "";
	String walletValue = "";

	private Intent spareIntent = new Intent();
	/**
	 * Reused across clicks in the card-present branch, so its extras keep earlier values and are
	 * overwritten key by key.
	 */
	private Intent selectCardIntent = new Intent();
	private Dialog progressDialog = null;

	/**
	 * Opens JiaoTongCardActivity, then dismisses the dialog and finishes this screen.
	 */
	private DialogInterface.OnClickListener jiaoTongClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(NFCReadCardBackgroundResultXiuGai.this,
					JiaoTongCardActivity.class);
			launchActivity(intent, false, 0);
			dialog.dismiss();
			NFCReadCardBackgroundResultXiuGai.this.finish();
		}
	};
	/**
	 * Used by the dialog shown when neither an app nor the fixed command answered, so confirming
	 * leaves the screen.
	 */
	private DialogInterface.OnClickListener finishClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			NFCReadCardBackgroundResultXiuGai.this.finish();
		}
	};

	/**
	 * Views must be bound before initButtons attaches listeners; the launching intent goes through
	 * onNewIntent so the first tag is handled like later ones, after the place-card prompt is
	 * shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("NFCReadCardBackgroundResultXiuGai...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_readcard_background);

		initViews5();
		initHandler();
		initButtons();

		dialogCallback = new DialogListener() {

			@Override
			public void onConfirm() {
				dismissDialog();
				finish();
			}

		};

		showProgressDialog("请把金融IC卡贴在手机后面");
		onNewIntent(getIntent());

	}

	/**
	 * Each card button has two paths: with no card or a locked card it opens its target with only
	 * a mode extra, otherwise it passes a copy of cardInfo.
	 */
	private void initButtons() {
		tradeRecordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NFCReadCardBackgroundResultXiuGai.this,
						TradeRecord.class);
				launchActivity(intent, false, 0);
			}
		});

		// Only takes effect if cardInfo is already set when this runs; after a card-only read
		// showCardOnlyView applies the same rule.
		if (cardInfo != null) {
			if (cardInfo.cardType == 1) {
				accountInquiryButton.setVisibility(View.VISIBLE);
			} else {
				accountInquiryButton.setVisibility(View.GONE);
			}
		}

		accountInquiryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cardInfo == null || cardInfoLocked) {
					Intent intent = new Intent(NFCReadCardBackgroundResultXiuGai.this,
							NFCMainAccountInquiryXiuGai.class);
					intent.putExtra("intent", 2);
					launchActivity(intent, false, 0);
				} else {
					Intent intent = new Intent(NFCReadCardBackgroundResultXiuGai.this,
							NFCMainAccountInquiryXiuGai.class);
					CardInfo mCardInfo = cardInfo.copy();
					Logger.logError("复制后 " + mCardInfo.icData);
					intent.putExtra("cardinfo", mCardInfo);
					launchActivity(intent, false, 0);
				}
			}
		});

		eCashChargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cardInfo == null || cardInfoLocked) {

					Intent intent = new Intent(NFCReadCardBackgroundResultXiuGai.this,
							NFCECashChargeXiuGai.class);

					intent.putExtra("intent", 1);
					launchActivity(intent, false, 0);

				} else {
					Intent intent = new Intent(NFCReadCardBackgroundResultXiuGai.this,
							NFCECashChargeXiuGai.class);
					intent.putExtra("cardinfo", cardInfo.copy());
					getIntent().removeExtra("cardinfo");
					launchActivity(intent, false, 0);
				}

			}
		});

		selectCardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cardInfo == null || cardInfoLocked) {
					Intent intent = new Intent(NFCReadCardBackgroundResultXiuGai.this,
							SelectCardActivityXiuGai.class);
					intent.putExtra("readtype", 0);
					intent.putExtra("hangyeinfo", hangYeAppInfo);
					intent.putExtra("hangyecardno", hangYeCardNo);
					intent.putExtra("walletvalue", walletValue);
					launchActivity(intent, false, 0);
				} else {
					selectCardIntent.setClass(NFCReadCardBackgroundResultXiuGai.this,
							SelectCardActivityXiuGai.class);
					selectCardIntent.putExtra("hangyeinfo", hangYeAppInfo);
					selectCardIntent.putExtra("hangyecardno", hangYeCardNo);
					selectCardIntent.putExtra("walletvalue", walletValue);
					// In this branch cardInfo is non-null, so temp is always a copy.
					CardInfo temp = null;
					if (cardInfo != null) {
						temp = cardInfo.copy();
					}
					selectCardIntent.putExtra("cardinfo", temp);
					launchActivity(selectCardIntent, false, 0);
				}

			}
		});

	}

	private void initHandler() {
		// Every read stage reports here on the main thread; messages arriving after finish() are
		// dropped.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (NFCReadCardBackgroundResultXiuGai.this.isFinishing()) {
					return;
				}
				super.handleMessage(msg);
				TextView messageText = (TextView) findViewById(R.id.activity2_xiu_gai_msg_view);
				switch (msg.what) {
				// A PbocBsp read finished: cardInfo takes currentCard, and the industry section is
				// filled only when the probe pass found an app (selectedAid set), otherwise only
				// the bank card is shown.
				case 1000: {
					readState = 0;

					dismissDialog();

					cardInfo = null;
					hangYeAppInfo = null;

					if (selectedAid == null) {
						readCardFinished = true;
						cardInfo = currentCard;
						cardInfoLocked = false;
						showCardOnlyView();
					} else {
						readCardFinished = true;
						HangYeAppInfo hy = parseHangYeResponses();
						cardInfo = currentCard;
						hangYeAppInfo = hy;
						cardInfoLocked = false;

						readTradeExtras();

					}
					// The card channel is closed after the views are filled; a failing close is
					// only logged.
					try {
						NfcCardChannel.getInstance().close();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
					break;
				// A script pass ended. In stage 0 the probe responses choose the next stage; in
				// stage 1 the app scripts are done and pseScript decides whether a PbocBsp read
				// follows.
				case 2000: {
					try {
						NfcCardChannel.getInstance().close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (readState == 0) {
						collectAidFromScripts();

						if (selectedAid != null) {
							// The app's scripts replace the probe list, its select script (idx2)
							// first and then those resolved from idx1. For example, if the second
							// app and the fixed command both answered 9000, stage 1 runs that
							// app's scripts and the next 2000 moves to stage 4.
							readState = 1;
							NFCBaseActivity.scripts.clear();
							HangYeAppInfo appInfo = findHangYeAppByAid(selectedAid);
							NFCBaseActivity.scripts.add(new HangYeScript("00", appInfo.idx2));
							NFCBaseActivity.scripts.addAll(HangYeScript
									.resolveScript(appInfo.idx1));
							startTagThread(NfcTagHolder.tag);
							readThread.start();
						} else {
							if (pseScript != null) {
								readState = 4;
								createTagReadThread(NfcTagHolder.tag);
								readThread.start();
							} else {
								// Neither an app nor the fixed command answered, so the read ends
								// and confirming the dialog finishes the screen.
								dismissDialog();
								readCardFinished = true;
								DialogHelper
										.showWithCallback(
												NFCReadCardBackgroundResultXiuGai.this,
												"无法读取卡片信息，您可以尝试选择指定应用读取",
												finishClickListener);
							}
						}

					} else if (readState == 1) {
						if (pseScript != null) {
							readState = 4;
							createTagReadThread(NfcTagHolder.tag);
							readThread.start();
						} else {
							// No fixed command answered, so the app responses still in scripts are
							// parsed and shown without a bank-card read.
							readState = 0;
							readCardFinished = true;
							hangYeAppInfo = parseHangYeResponses();
							dismissDialog();
							refreshCardInfoView();
						}
					}

				}
					break;
				// Sent by createTagReadThread once a default AID is found and the detailed read
				// begins.
				case 1001:
					updateDialogMessage("发现卡片，请勿移动卡片！");
					break;
				// Sent when PbocBsp init fails, the default AID is four characters or shorter, or
				// the read throws; returning to stage 0 lets the next tap start a fresh probe in
				// onNewIntent.
				case 39321: {
					updateDialogMessage("卡已离开，请将卡移走后重新贴在手机背面");
					Toast.makeText(NFCReadCardBackgroundResultXiuGai.this, "卡已离开！",
							Toast.LENGTH_LONG).show();

					readState = 0;
				}
					break;

				}

			}
		};
	}

	/**
	 * Fills both sections after a PbocBsp read that followed an app read; labels carry the app's
	 * hangyeName, amounts get the yuan suffix, and a null cardInfo hides the bank section.
	 */
	protected void readTradeExtras() {
		if (hangYeAppInfo != null) {
			String prefix = hangYeAppInfo.hangyeName;
			hangYeInfoLayout.setVisibility(View.VISIBLE);
			hangYeCardNoLabel.setText(prefix + "卡号：");
			hangYeCardNoText.setText(CardNoFormatter.format(hangYeCardNo));
			hangYeBalanceText.setText(AmountFormat.formatAmount(walletValue) + "元");
			hangYeBalanceLabel.setText(prefix + "余额：");
		} else {
			hangYeInfoLayout.setVisibility(View.GONE);
		}

		if (cardInfo != null) {
			// cardType 1 selects the debit label, 0 the credit label, any other value the e-cash
			// label.
			String type = cardInfo.cardType == 1 ? "　　　借记卡："
					: (cardInfo.cardType == 0 ? "　　　信用卡："
							: "　电子现金卡：");
			cardTypeLabel.setText(type);
			cardNoText.setText(CardNoFormatter.format(cardInfo.cardNo));
			amountText.setText(AmountFormat.formatAmount(cardInfo.balance) + "元");
		} else {
			cardInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Used when no app answered the probe: hides the industry section and shows the account
	 * inquiry button only for cardType 1; a null card shows a failure dialog instead.
	 */
	protected void showCardOnlyView() {
		hangYeInfoLayout.setVisibility(View.GONE);
		if (cardInfo != null) {
			String type = cardInfo.cardType == 1 ? "　　　借记卡："
					: (cardInfo.cardType == 0 ? "　　　信用卡："
							: "　电子现金卡：");
			cardTypeLabel.setText(type);
			cardNoText.setText(CardNoFormatter.format(cardInfo.cardNo));
			amountText.setText(AmountFormat.formatAmount(cardInfo.balance) + "元");
			if (cardInfo.cardType == 1) {
				accountInquiryButton.setVisibility(View.VISIBLE);
			} else {
				accountInquiryButton.setVisibility(View.GONE);
			}
		} else {
			DialogHelper.show(this, "卡片读取失败，请重试");
		}
	}

	/**
	 * Shows results after the app scripts when no PbocBsp read follows; unlike readTradeExtras it
	 * formats with AmountFormat.convertString, adds no yuan suffix and uses unpadded labels.
	 */
	private void refreshCardInfoView() {
		if (hangYeAppInfo != null) {
			String prefix = hangYeAppInfo.hangyeName;
			hangYeInfoLayout.setVisibility(View.VISIBLE);
			hangYeCardNoLabel.setText(prefix + "卡号：");
			hangYeCardNoText.setText(AmountFormat.convertString(hangYeCardNo));
			hangYeBalanceText.setText(AmountFormat.formatAmount(walletValue));
			hangYeBalanceLabel.setText(prefix + "余额：");
		} else {
			hangYeInfoLayout.setVisibility(View.GONE);
		}

		if (cardInfo != null) {
			String type = cardInfo.cardType == 1 ? "借记卡："
					: (cardInfo.cardType == 0 ? "信用卡："
							: "电子现金卡：");
			cardTypeLabel.setText(type);
			cardNoText.setText(AmountFormat.convertString(cardInfo.cardNo));
			amountText.setText(AmountFormat.formatAmount(cardInfo.balance));
		} else {
			cardInfoLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds this layout's views after bindViews and wires the title back button, which finishes
	 * with a slide-out animation.
	 */
	private void initViews5() {
		bindViews();
		Button titleBackButton = (Button) findViewById(R.id.title_button_left);
		titleBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NFCReadCardBackgroundResultXiuGai.this.finish();
				NFCReadCardBackgroundResultXiuGai.this.overridePendingTransition(0, R.anim.slide_to_right_act);
			}
		});
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("粤通卡充值");

		cardInfoLayout = (LinearLayout) findViewById(R.id.ecash_cardinfo);
		hangYeInfoLayout = (LinearLayout) findViewById(R.id.hangye_info);
		cardTypeLabel = (TextView) findViewById(R.id.cardtype_label);
		cardNoText = (TextView) findViewById(R.id.cardno);
		amountText = (TextView) findViewById(R.id.cardbalance);
		hangYeCardNoLabel = (TextView) findViewById(R.id.hangye_cardno_label);
		hangYeCardNoText = (TextView) findViewById(R.id.hangye_cardno);
		hangYeBalanceText = (TextView) findViewById(R.id.hangye_card_balance);
		hangYeBalanceLabel = (TextView) findViewById(R.id.balance_label);

		selectCardButton = (Button) findViewById(R.id.select_card_operate);
		tradeRecordLayout = (LinearLayout) findViewById(R.id.trade_record);
		eCashChargeButton = (Button) findViewById(R.id.ecash_charge);
		accountInquiryButton = (Button) findViewById(R.id.account_inquiry);

		cardNoText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// an emptied card number means no card is shown any more
				if (s.toString().length() == 0) {
					showProgressDialog("请把金融IC卡贴在手机后面");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Case-insensitive linear search over idx2 where the first match wins, so "ab12" finds an app
	 * whose idx2 is "AB12"; null comes back when the list is unloaded or nothing matches.
	 */
	protected HangYeAppInfo findHangYeAppByAid(String aid) {
		if (hangYeAppList != null) {
			for (int i = 0; i < hangYeAppList.size(); i++) {
				if (hangYeAppList.get(i).idx2.equalsIgnoreCase(aid)) {
					return hangYeAppList.get(i);
				}
			}
		}
		return null;
	}

	@SuppressLint("NewApi")
	protected void collectAidFromScripts() {
		// Cleared first so a pass with no answering app leaves it null.
		selectedAid = null;
		if (NFCBaseActivity.scripts.size() > 0) {
			for (int i = 0; i < NFCBaseActivity.scripts.size(); i++) {
				if (NFCBaseActivity.scripts.get(i).scriptResult.endsWith("9000")) {
					String aid = NFCBaseActivity.scripts.get(i).script;
					if (aid.equals("00A404000e325041592E5359532E4444463031"
							+ "00")) {
						pseScript = aid;
					} else {
						if (selectedAid == null || selectedAid.isEmpty()) {
							selectedAid = aid;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.logInfo("trade_type = " + NFCBaseActivity.tradeType);
		Tag nfctag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (nfctag == null) {
			nfctag = NfcTagHolder.tag;
		}
		if (nfctag != null) {
			NfcTagHolder.tag = nfctag;
		}

		NFCBaseActivity.apduBuffer.tag = nfctag;
		if (readState == 0) {
			Logger.logInfo("Application Thread");
			buildScriptList();
			startTagThread(nfctag);
			readThread.start();
		}

	}

	@SuppressLint("NewApi")
	private void buildScriptList() {

		if (NFCBaseActivity.scripts != null) {
			NFCBaseActivity.scripts.clear();
		}
		if (hangYeAppList == null || hangYeAppList.size() == 0) {
			hangYeAppList = HangYeAppFetch
					.fetchFromJSON(NFCReadCardBackgroundResultXiuGai.this);
		}

		if (hangYeAppList != null) {
			for (int i = 0; i < hangYeAppList.size(); i++) {
				String appid = hangYeAppList.get(i).idx2;
				if (appid == null || appid.isEmpty()) {
					continue;
				}
				NFCBaseActivity.scripts.add(new HangYeScript("00", appid, ""));
			}

		}
		NFCBaseActivity.scripts
				.add(new HangYeScript("00", "00A404000e325041592E5359532E4444463031" + "00"));
	}

	/**
	 * Builds but does not start the PbocBsp read thread; each caller starts readThread itself.
	 */
	public void createTagReadThread(final Tag nfctag) {

		readThread = new Thread() {
			@Override
			public void run() {
				super.run();
				if (nfctag != null) {
					Logger.logInfo("lock 之前");
					ErrorCodeProjection
							.init(NFCReadCardBackgroundResultXiuGai.this);

					PbocBsp pbocBsp = PbocBspFactory.create(apduBuffer);
					boolean result = ((NfcPbocBsp) pbocBsp)
							.init(getApplicationContext());
					// The read runs under NfcTagHolder.lock and quits at once if a read has
					// already finished or no handler exists.
					synchronized (NfcTagHolder.lock) {
						if (readCardFinished || handler == null) {
							return;
						}
						if (result) {
							try {
								if (handler != null) {
									pbocBsp.setHandler(handler);
								}

								String dfName = pbocBsp.getDefaultAid();
								Logger.logWarning("aid" + dfName);
								// A default AID of four characters or fewer counts as no usable
								// application and is reported as 39321.
								if (dfName.length() > 4) {
									handler.sendEmptyMessage(1001);
									pbocBsp.readDetailedCardInfo(dfName);
									// After the read the pay value is zeroed and currentCard is
									// published for the 1000 handler to pick up.
									NFCBaseActivity.payValue = "000000000000";
									NFCBaseActivity.currentCard = pbocBsp.cardInfo;
									if (NFCBaseActivity.currentCard.cardNo.length() > 0) {
										Logger.logInfo("55域 = "
												+ NFCBaseActivity.currentCard.icData);
									}
									handler.sendEmptyMessage(1000);
								} else {

									handler.sendEmptyMessage(39321);
								}
							} catch (Exception e) {

								handler.sendEmptyMessage(39321);
								Logger.logWarning(e.toString());
							} finally {
								// Set on every outcome, so another thread entering the lock
								// returns without reading.
								readCardFinished = true;
							}
						} else {
							handler.sendEmptyMessage(39321);
							readCardFinished = true;
						}
					}

					Logger.logWarning("完成Tag处理");
				}
			}
		};

	}

	/**
	 * Picks a parser by the hangyeName of the app matching selectedAid and scans every response
	 * ending in 9000: scripts starting with 00B0 feed parseCardNo, those starting with 805C feed
	 * parseBalance, and a later match overwrites an earlier one. selectedAid must match a
	 * configured app.
	 */
	private HangYeAppInfo parseHangYeResponses() {
		HangYeAppInfo appInfo = findHangYeAppByAid(selectedAid);
		CardDataParser parser = HangYeParserFactory.create(appInfo.hangyeName);
		for (int i = 0; i < NFCBaseActivity.scripts.size(); i++) {
			String response = NFCBaseActivity.scripts.get(i).scriptResult;

			if (response.endsWith("9000")) {
				if (NFCBaseActivity.scripts.get(i).script.toUpperCase().startsWith("00B0")) {
					hangYeCardNo = parser.parseCardNo(response);
				}

				if (NFCBaseActivity.scripts.get(i).script.toUpperCase().startsWith("805C")) {
					walletValue = parser.parseBalance(response);
				}

			}
		}
		return appInfo;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (cardInfo != null) {
			cardInfo.icData = "";
		}
	}

	@Override
	public void dismissDialog() {
		// The reference is cleared only when the dialog was showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void updateDialog(String details, String message, String title) {
		joinAndShowDialog(details, message, title);
	}

	@Override
	public void updateDialogMessage(String message) {
		joinAndShowDialog(message);
	}

	@Override
	public void updateDialogDetail(String detail, String title) {
		joinAndShowDialog(detail, title);
	}

	/**
	 * Concatenates the non-null parts with no separator, so ("A", null, "B") shows "AB".
	 */
	private void joinAndShowDialog(String... messages) {
		StringBuilder sb = new StringBuilder();
		for (String msg : messages) {
			if (msg != null) {
				sb.append(msg);
			}
		}
		showProgressDialog(sb.toString());
	}

	/**
	 * Replaces any current dialog; cancelling the new one finishes the screen with the hold
	 * animations.
	 */
	private void showProgressDialog(String message) {
		dismissDialog();
		progressDialog = DialogUtil.create(this, message);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				NFCReadCardBackgroundResultXiuGai.this.finish();
				NFCReadCardBackgroundResultXiuGai.this.overridePendingTransition(R.anim.hold, R.anim.hold2);
			}
		});

	}
}
