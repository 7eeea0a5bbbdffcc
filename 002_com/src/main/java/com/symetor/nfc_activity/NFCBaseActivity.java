/*
 * Serves as the abstract base for activities that read an IC card over NFC and report progress to
 * a subclass's handler. onCreate reads the trade type and amount from the intent extras. onResume
 * checks the adapter, starts the shared keep-alive thread once, may prompt to turn NFC on, and
 * enables foreground dispatch so that tag intents reach onNewIntent. onNewIntent builds a read
 * thread with createTagThread and starts it; the thread runs the PBOC or qPBOC read under
 * NfcTagHolder.lock and posts message codes to handler. Trade type, amount, keep-alive flag,
 * scripts, APDU buffer and last card are static fields shared across instances and threads.
 */
package com.symetor.nfc_activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import bytes.NfcTagHolder;

import com.symetor.app.AppContext;
import com.symetor.cache.CardListCache;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mobilepay.BaseActivity;
import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.emv.tlv.ErrorCodeProjection;
import com.symetor.mobilepay.dependent.a.a.c.pboc.NfcPbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;
import com.symetor.nfc.bean.HangYeScript;
import com.symetor.payment.PaymentSettings;
import com.symetor.nfc.NfcCardChannel;
import com.symetor.helper.AmountFormat;
import com.symetor.helper.DialogHelper;
import com.brinolin.main.R;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 手机NFC读取IC卡的抽象基类
 */
@SuppressLint("NewApi")
public abstract class NFCBaseActivity extends BaseActivity {

	/**
	 *  行业脚本列表
	 */
	public static ArrayList<HangYeScript> scripts = new ArrayList<HangYeScript>();

	/**
	 * 是否对卡片保活
	 */
	public static boolean keepAlive = false;

	/**
	 * 交易类型：0 qpboc，1、2 pboc（2 为二维码）
	 */
	public static int tradeType = 0;

	/**
	 * 卡片信息
	 */
	public static CardInfo currentCard = null;

	/**
	 * 保活线程是否已启动
	 */
	protected static boolean threadStarted = false;

	/**
	 *  APDU缓冲区
	 */
	public static PbocConfig apduBuffer = new PbocConfig(4096);

	/**
	 * Each inner array is one alternative, so a tag matches if it supports either IsoDep or NfcF.
	 */
	protected static String[][] TECHLISTS;

	protected static IntentFilter[] INTENTFILTERS;

	/***
	 *  交易金额
	 */
	public static String payValue = "000000000000";

	public static String readMode = "31";

	/**
	 * 是否读卡
	 */
	public static boolean isReadCard = false;

	static {
		// The IntentFilter constructor with a MIME type declares MalformedMimeTypeException, hence
		// the catch; if it were thrown, INTENTFILTERS would stay null.
		try {
			//仅能处理符合以下描述的Tag的Intent
			TECHLISTS = new String[][] { new String[] { IsoDep.class.getName() },
					new String[] { NfcF.class.getName() } };
			INTENTFILTERS = new IntentFilter[] { new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};
		} catch (Exception ex) {
		}
	}

	/**
	 * 保持活动线程
	 */
	protected static Thread keepAliveThread = new Thread() {
		// Once started, the thread loops forever. Every 150 ms it sends a fixed command through
		// the PBOC channel while keepAlive is true, which the read thread sets for tradeType 1.
		// Exceptions are printed and the loop carries on, so a lost card only produces log output.
		public void run(){
			super.run();

			PbocBsp pbocBsp = PbocBspFactory.getBsp(apduBuffer);
			Logger.logInfo("NFC read card keep alive thread starts ok!");
			while(true) {
				try {
					if (NFCBaseActivity.keepAlive) {
						pbocBsp.runScript("00A60000");
						Logger.logInfo("keepAlive for nfc");
					}
					Thread.sleep(150);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 对话框回调
	 */
	protected CardDialog.DialogListener dialogCallback;

	protected PendingIntent pendingIntent;

	/**
	 *  NFC适配器
	 */
	protected NfcAdapter adp;

	/**
	 * Set by subclasses; both read threads post their result codes to it, and createTagThread's
	 * thread skips the read when it is null.
	 */
	public Handler handler;

	/**
	 * 对话框
	 */
	public CardDialog dialog;

	/**
	 * 对话框构建器
	 */
	public CardDialog.DialogBuilder dialogBuilder;

	protected boolean dialogShowing = false;

	/**
	 * 是否已读完卡
	 */
	public boolean readCardFinished = false;

	/**
	 * Checked only when attaching the tag fails, to suppress message 9997 after a cancel.
	 */
	protected boolean readCancelled = false;

	/**
	 * 读卡线程
	 */
	public Thread readThread = null;

	/**
	 * NFC卡通道
	 */
	protected NfcCardChannel nfcSession = null;

	/**
	 * 回到前台时是否检查NFC开关
	 */
	public boolean resumeCheckEnable = true;

	/**
	 * onCreate
	 * @param savedInstanceState 生命周期信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logError("NFCBaseActivity on create");
		PaymentSettings.baseContext = this;
		PaymentSettings.appContext = getApplicationContext();
		readTradeExtras();
		// Clearing this flag lets the next read thread proceed; while it is true,
		// createTagThread's thread returns without reading.
		readCardFinished = false;
		AppContext.pushActivity(this);
		bindViews();
	}

	/***
	 * 读取交易Extras
	 */
	private void readTradeExtras() {
		// Only "erweima" changes tradeType (to 2); any other value leaves the static field as an
		// earlier activity set it. An empty or missing tradevalue resets payValue to twelve zeros.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				String type = bundle.getString("tradetype");
				if (type != null && type.equals("erweima")) {
					tradeType = 2;
				}
				String value = bundle.getString("tradevalue");
				if (value != null && !value.isEmpty()) {
					payValue = AmountFormat.toTwelveDigits(value);
				} else {
					payValue = "000000000000";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 设置返回动画
		if (isFinishing()) {
			overridePendingTransition(R.anim.stay, R.anim.anim_nfc_back_out);
		}
	}

	/**
	 * 检查设备是否支持Nfc
	 */
	protected boolean checkNfcSupported() {
		// The adapter is fetched once and cached. On a device without NFC it stays null, and the
		// user gets a dialog whose button finishes the activity.
		if (adp == null) {
			adp = NfcAdapter.getDefaultAdapter(this);
		}

		// 禁止截屏
		if (PaymentSettings.logEnabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		if (adp == null) {
			LogUtil.log("NFCBaseActivity", "对不起，您的手机不支持NFC功能");

			DialogUtil.showMessage(this, "对不起，您的手机不支持NFC功能", new DialogUtil.DialogButtonListener() {

				@Override
				public void onDialogButtonClicked(Dialog dialog) {
					finish();
				}
			});

			return false;
		}

		return true;
	}

	/**
	 * 确认手机NFC功能是否打开
	 * @return boolean
	 */
	protected boolean ensureNfcEnabled() {
		// Returns the state read before any prompt, so NFC turned on from the settings screen
		// shows up only on a later call. The positive button opens the NFC settings screen and
		// falls back to the general settings screen if that launch throws; the negative button
		// closes any card dialog and calls dialogCallback.onConfirm.
		boolean nfcEnabled = false;

		if (adp == null) {
			Drawable icon = getResources().getDrawable(R.drawable.nt_warn);
			DialogUtil.showDialog(this, null, false, null, icon,
					"对不起，您的手机不支持NFC功能", null, null, "确定", new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							finish();
						}
					});
		} else {
			nfcEnabled = adp.isEnabled();

			if (!nfcEnabled) {
				DialogHelper.showAlert(this,
						"请您先开启手机NFC功能", true, true, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									Intent nfcIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
									launchActivity(nfcIntent, false,0);
									dialog.dismiss();
								} catch (Exception ex) {
									Intent appIntent = new Intent(Settings.ACTION_SETTINGS);
									launchActivity(appIntent, false,0);
									dialog.dismiss();
								}
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								dismissDialog();
								if(dialogCallback != null) {
									dialogCallback.onConfirm();
								}
							}
						}, "确定", "取消");
			}

			pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, getClass())
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			// Clearing readCardFinished here lets the next tag be read.
			readCardFinished = false;
			AppContext.pushActivity(this);

		}

		return nfcEnabled;
	}

	/**
	 * 关联View和Layout
	 */
	protected void bindViews() {
		backButton = (ImageButton) findViewById(R.id.btn_main_menu_back);

		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		Button closeButton = (Button) findViewById(R.id.btn_main_menu_close);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 返回首页并关闭所有页面
					ActivityManager2.getInstance().backTo(0, new Runnable() {
								@Override
								public void run() {
									ActivityManager2.getInstance().backTo2(0);
									AppContext.finishAll();

								}
							});
				}
			});
		}
	}

	/**
	 * 退出前台
	 */
	@Override
	protected void onPause() {
		super.onPause();
		BaseActivity.isBehind = true;
		if (BaseActivity.isAppInBackground(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					"示例客户端仍在后台运行，如需退出，请先进入示例客户端，按手机“返回键”退出。",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			AppContext.popActivity(this);
			DialogHelper.dismiss();
		} catch (Exception e) {
		}
	}

	/***
	 * 开启NFC前台分发
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (checkNfcSupported()) {
			// FLAG_ACTIVITY_SINGLE_TOP makes the dispatched tag intent reach onNewIntent of this
			// running instance instead of starting a new one.
			pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, getClass())
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			// keepAliveThread is one static Thread, and a Thread can be started only once, so this
			// static flag guards it across all instances.
			if (!threadStarted) {
				keepAliveThread.start();
				threadStarted = true;
			}

			// The NFC-switch prompt appears only when the device type is 4096 or the primary card
			// cache is empty, and resumeCheckEnable is still true.
			if ((AppContext.DEVICE.type == 4096 || CardListCache.primaryCache.size() <= 0)
					&& resumeCheckEnable) {
				ensureNfcEnabled();
			}

			Logger.logInfo("NFCBaseActivity on resume");
			BaseActivity.isBehind = false;

			// We register for ACTION_TECH_DISCOVERED so we capture all
			// NFC cards we support

			// 激活

			if (adp != null) {
				adp.enableForegroundDispatch(this, pendingIntent, INTENTFILTERS,
						TECHLISTS);
			}

			readMode = "31";
		}
	}

	/**
	 * 新意图
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.logWarning("new intent");
		Logger.logInfo("trade_type = " + tradeType);

		// Nfc tag
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		// For tradeType 1, an intent without a tag reuses the tag stored earlier in NfcTagHolder;
		// every other type overwrites the holder with this intent's tag, even a null one.
		if (tradeType == 1) {
			if (tag == null) {
				tag = NfcTagHolder.tag;
			}
		} else {
			NfcTagHolder.tag = tag;
		}

		if (tag != null) {
			NFCBaseActivity.apduBuffer.tag = tag;
			Logger.logWarning("当前Tags的哈希值  =  " + tag.hashCode());
		}

		// A new thread is built for each intent; with a null tag it starts and returns at once.
		createTagThread(tag);

		Logger.logInfo("ReadcardThread.start");

	    readThread.start();
	}

	/**
	 * 创建执行行业脚本的线程
	 * @param tag 标签
	 */
	public void startTagThread(Tag tag) {
		// Builds a TagReadThread without starting it; the caller must call readThread.start().
		readThread = new TagReadThread(tag);
	}

	class TagReadThread extends Thread {

		private Tag tag;

		public TagReadThread(Tag tag) {
			super();
			this.tag = tag;
		}

		public void run() {
			super.run();
			if (tag == null)
				return;
			PbocBspFactory.getBsp(apduBuffer);
			nfcSession = NfcCardChannel.getInstance();
			try{
				// If the tag cannot be attached, no script is sent, and 9997 is posted unless the
				// read was cancelled.
				nfcSession.attachTag(tag);

			}catch (IOException e) {
				e.printStackTrace();
				if(!readCancelled){
					handler.sendEmptyMessage(9997);
				}
				return;
			}
			int i = 0;
			try {

				// i lives outside the loop so the catch knows how many scripts were sent before
				// the failure; earlier scripts keep their new results, later ones keep their old
				// values.
				for(; i < scripts.size(); i++){
					scripts.get(i).scriptResult =
							nfcSession.transmitHex(scripts.get(i).script);
				}

				handler.sendEmptyMessage(2000);

			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2997);
				// After 2997, 39321 also follows when at least one script had been sent or the tag
				// is no longer the one in NfcTagHolder; a failure on the first script of the
				// current tag posts only 2997.
				if(i != 0 || tag != NfcTagHolder.tag){
					handler.sendEmptyMessage(39321);
				}
			}
		}
	}

	/**
	 * 创建标签线程
	 * @param tag 标签
	 */
	public void createTagThread(Tag tag) {
		/**
		 * 读取标签线程
		 * */
		final Tag t = tag;
		readThread = new Thread() {
			public void run() {
				super.run();
				if (t != null) {

					Logger.logInfo("lock 之前");
					ErrorCodeProjection.init(NFCBaseActivity.this);
					PbocBsp pbocBsp = PbocBspFactory.getBsp(apduBuffer);
					boolean init_result = ((NfcPbocBsp)pbocBsp).init(NFCBaseActivity.this.getApplicationContext());

					// 同步标签处理
					synchronized (NfcTagHolder.lock) {
						// A finished read or a missing handler makes later threads give up, so one
						// activity reads one card until readCardFinished is cleared.
						if (readCardFinished || handler == null) {
							Logger.logWarning("readCardFinish = "
									+ readCardFinished + "    handler == null  "
									+ (handler == null));
							return;
						}

						try {

							Logger.logInfo("init nfc tag");

							if (init_result) {

								if (handler != null) {
									pbocBsp.setHandler(handler);
								}
								String aid = pbocBsp.getDefaultAid();
								Logger.logWarning("aid" + aid);
								// An AID of four characters or fewer posts nothing and leaves
								// readCardFinished false, so the next tag tries again; a null AID
								// throws and ends in 39321.
								if (aid.length() > 4) {
									handler.sendEmptyMessage(1001);
									// tradeType 1 and 2 run the PBOC flow with payValue, and only
									// 1 also turns on the keep-alive command; tradeType 0 reads
									// card details and then clears payValue to zeros.
									if(tradeType == 1
											|| tradeType == 2){

										if(tradeType == 1){
											keepAlive = true;
										}

										Logger.logInfo("trade by pboc");

										pbocBsp.endCard(aid, 0);

										pbocBsp.preProcess(payValue, "60");
									} else if (tradeType == 0) {
										Logger.logInfo("trade by qpboc");
										pbocBsp.readDetailedCardInfo(aid);
										payValue = "000000000000";
									}
									// Any other tradeType runs neither branch but still records
									// the card and marks the read finished; 1000 is posted only
									// when a card number was found.
									currentCard = pbocBsp.cardInfo;
									readCardFinished = true;
									if (!currentCard.cardNo.isEmpty()) {
										handler.sendEmptyMessage(1000);
									}
								}
							} else {
								handler.sendEmptyMessage(39321);
							}
						} catch (Exception exc) {
							handler.sendEmptyMessage(39321);
							Logger.logWarning(exc.toString());
						}
					}

					Logger.logWarning("完成Tag处理");
				}
			}
		};
	}

	/**
	 * 显示对话框
	 * @param title 标题
	 * @param msg   消息
	 * @param infor 信息
	 */
	public void showDialog(String title,String msg,String infor) {
		// Any existing dialog is dismissed and dropped first, so each call builds a fresh dialog
		// with the given texts and the current dialogCallback.
		dialogShowing = true;
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		if (dialog == null) {
			dialogBuilder = new CardDialog.DialogBuilder(this);
			dialogBuilder.setTexts(title, msg, infor);
			dialog = dialogBuilder.build();
		}
		if (!dialog.isShowing()) {
			if(dialogCallback != null) {
				dialog.setCallback(dialogCallback);
			}
			try {
				dialog.show();
				// Returning false leaves every key, including back, to the dialog's default
				// handling.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						return false; //默认返回 false
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismissDialog() {
		// Builder and dialog are cleared only when the dialog is showing; a dialog that was built
		// but is hidden stays referenced, and updates still reach it.
		dialogShowing = false;
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialogBuilder = null;
			dialog = null;
		}
	}

	/**
	 * 更新对话框
	 * @param message 消息
	 * @param title   标题
	 * @param infor   信息
	 */
	public void updateDialog(String message, String title, String infor) {
		// Arguments go in message, title, infor order, unlike the title, msg, infor order of
		// showDialog; nothing happens once dismissDialog has cleared the builder.
		if (dialogBuilder != null) {
			dialogBuilder.updateTexts(message, title, infor);
		}
	}

	/**
	 * 更新对话框消息
	 * @param message 消息
	 */
	public void updateDialogMessage(String message) {
		if (dialogBuilder != null) {
			dialogBuilder.updateTexts(message, "", "");
		}
	}

	/**
	 * 更新对话框标题
	 * @param title 标题
	 *  @param message 消息
	 */
	public void updateDialogDetail(String message, String title) {
		if (dialogBuilder != null) {
			dialogBuilder.updateTexts("", title, "");
		}
	}

	/**
	 * 显示简易吐司
	 * @param message 消息
	 */
	@Override
	protected void showToast(String message){

		View toastRoot = LayoutInflater.from(this).inflate(R.layout.blue_tooth_toast_layout, null);

		TextView message_text = (TextView) toastRoot.findViewById(R.id.message);
		message_text.setText(message);

		Toast toastStart = new Toast(this);
		// Centers the custom toast and shifts it 40 pixels up from the middle.
		toastStart.setGravity(Gravity.CENTER, 0, -40);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(toastRoot);
		toastStart.show();
	}
}
