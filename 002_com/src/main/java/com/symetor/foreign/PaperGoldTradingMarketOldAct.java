/*
 * Shows a list of precious-metal quotes fetched over HTTP, re-polls them on a timer thread,
 * reloads them when the device is shaken, and offers four bottom tabs for news, notices, settings
 * and account inquiry. loadQuoteList and refreshQuotes each build the same post on a background
 * thread and pass the raw response string to a main-thread Handler: quoteHandler for user-started
 * loads, pollHandler for timed polls. The handler parses it with quoteParser into StockQuote rows
 * and calls populateList, which rebuilds the ListView adapter and the refresh-interval label. The
 * interval comes from the systeminfo_v2 preferences: refreshFlag, rewritten from every parse's
 * summary, plus the metal minutes and the metal_set on/off switch. An account-status path
 * (fetchAccountStatus into resultHandler) runs after a login returns, and it needs
 * initRequestParams to have run first.
 */
package com.symetor.foreign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.accmetals.AccMetalsRequester;
import com.symetor.login.LoginLauncher;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SensorEventListener so that onSensorChanged gets accelerometer events while onResume
 * has the listener registered; onPause and onStop remove it again.
 */
public class PaperGoldTradingMarketOldAct extends CcbBaseAct implements SensorEventListener {
	private final String productCodeA = "SFC001";
	/**
	 * Sent as BRANCHID by initRequestParams.
	 */
	private final String allBranches = "*";
	private final String productCodeB = "SFC010";
	/**
	 * Keys for entries that initRequestParams writes into dataHandler.params; the password entry
	 * starts as an empty string.
	 */
	private final String passwordKey = "pwd";
	private final String titleNameKey = "TITLENAME";
	private final String secCodeKey = "secCode";
	private final String functionFlagKey = "FTIONFLAG";
	private final String typeKey = "TYPE";
	
	/**
	 * Built fresh by each fetchAccountStatus call and read by that call's worker thread.
	 */
	private BTCRequest request;
	private FormDataResolver pageRenderer;
	// 上下文
	private Context context;

	
	/**
	 * Created by initRequestParams with BRANCHID and the session keys; fetchAccountStatus puts the
	 * three session entries again before each post, so the values current at that moment are sent.
	 */
	private HashMap<String, String> requestParams;
	/**
	 * Parses the account-status response into a QueryResult inside resultHandler; when the
	 * response holds a non-alert card it is also handed to the application together with that
	 * result.
	 */
	private WapViewController dataHandler;
	private CcbApplication app;
	// 时间控件
	private static TextView timeView = null;
	/**
	 * Last parsed quote list, replaced by both quoteHandler and pollHandler.
	 */
	private ArrayList<StockQuote> quoteList = null;
	/**
	 * Minutes between timed polls. 0 means manual in the label, but the refresh thread then still
	 * sleeps 30 seconds per loop. Recomputed from preferences in populateList and onResume.
	 */
	private int refreshMinutes = 2;
	/**
	 * Mode given to the latest loadQuoteList call; quoteHandler starts the polling thread only
	 * when it is 0.
	 */
	private int loadMode;
	/**
	 * Cleared by MyBroadReceiver when the close action arrives.
	 */
	private boolean active = true;
	/**
	 * Gate for shake detection. An accepted shake clears it, and it is set again after a
	 * successful load, when a dialog button re-enables it, or in onResume, so one shake leads to
	 * one reload.
	 */
	private boolean shakeEnabled = false;
	private boolean shakeInProgress = false;
	/**
	 * The single polling thread. startRefreshThread reuses it while it is alive, onResume wakes it
	 * with notifyAll, and onDestroy interrupts it.
	 */
	private Thread refreshThread = null;
	private PrefsReader noblePrefs = null;
	// 当前查看的行情代码
	private String selectedItemCode;

	// 买入价
	private static TextView buyPriceView = null;
	// 买入价箭头
	private static ImageView buyArrowView = null;
	// 卖出价
	private static TextView sellPriceView = null;
	// 卖出价箭头
	private static ImageView sellArrowView = null;

	/**
	 * Shows the info caption followed by the period and update time of the last parsed response.
	 */
	private TextView accountInfoView;
	// 刷新频率
	private TextView refreshIntervalView;
	// 资讯对应布局
	private LinearLayout consultLayout;
	// 公告对应布局
	private LinearLayout noticeLayout;
	// 设置对应布局
	private LinearLayout settingLayout;
	// 查询对应布局
	private LinearLayout inquiryLayout;

	private SensorManager sensorManager;
	// 震动
	private Vibrator vibrator;

	/**
	 * Reader over systeminfo_v2, which holds refreshFlag, metal (minutes) and metal_set ("true"
	 * turns auto refresh on).
	 */
	private PrefsReader prefs;
	private ListView listView;
	/**
	 * A new adapter is made on every populateList call; the old one is not updated in place.
	 */
	private ForeignAdapter adapter;
	// 自动刷新
	private boolean autoRefresh;

	/**
	 * Shared by both quote handlers. getResponseInfo describes the most recent parse, so
	 * populateList and showQuoteList only give meaningful output after a parse has run.
	 */
	private ResponseParser quoteParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_main);
		setupTitleBar();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// Later code reads this field, not the parameter, from handlers, threads and dialogs; the
		// dialogs walk up parent activities from it.
		context = PaperGoldTradingMarketOldAct.this;

		quoteParser = new ResponseParser();

		((CcbApplication) getApplicationContext()).registerActivity(this);
		prefs = new PrefsReader(context, "systeminfo_v2",
				Context.MODE_PRIVATE);
		noblePrefs = new PrefsReader(context, "noble_metal",
				Context.MODE_PRIVATE);

		// Temporary renderer without a controller; initRequestParams replaces it with one bound to
		// dataHandler.
		pageRenderer = new FormDataResolver(this, null);

		Button refreshBtn = (Button) findViewById(R.id.refreshBtn);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Manual refresh uses mode 0, so a successful load also makes sure the polling
				// thread is running.
				loadQuoteList(context, 0);
			}
		});

		TextView priceView = (TextView) findViewById(R.id.priceView);
		priceView.setText(context
				.getResources().getString(R.string.foreign_price));
		priceView.setTextSize(DisplayUtils.scaledTextSize(this,
				LayoutConfig.captionTextSize));

		TextView priceViewA = (TextView) findViewById(R.id.priceViewA);
		priceViewA.setText("客户买入价");
		priceViewA.setTextSize(DisplayUtils.scaledTextSize(this,
				LayoutConfig.captionTextSize));

		TextView priceViewB = (TextView) findViewById(R.id.priceViewB);
		priceViewB.setText("客户卖出价");
		priceViewB.setTextSize(DisplayUtils.scaledTextSize(this,
				LayoutConfig.captionTextSize));

		// Must run before any fetchAccountStatus call, which writes into requestParams and reads
		// app and dataHandler.
		initRequestParams();

		// The result comes back through quoteHandler on the main thread, which only happens after
		// onCreate returns, so accountInfoView and refreshIntervalView below are assigned before
		// populateList uses them.
		loadQuoteList(context, 0);

		accountInfoView = (TextView) findViewById(R.id.accountInfoView);
		accountInfoView.setText(context.getResources().getString(
				R.string.foreign_info_text));
		refreshIntervalView = (TextView) findViewById(R.id.refreshIntervalView);

		consultLayout = (LinearLayout) findViewById(R.id.consultLayout);
		consultLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens an in-app web view at an address kept encoded in StringTable, titled with
				// the gold-news string.
				highlightTab(consultLayout);
				WebViewLauncher viewLauncher = new WebViewLauncher(
						PaperGoldTradingMarketOldAct.this);
				viewLauncher.setTitle(getResources().getString(
						R.string.mpboc_activitypartparticipate_goldtitle6));
				viewLauncher
						.open(StringTable.decode(StringTable.encodedTable13),
								true, true);
			}
		});
		noticeLayout = (LinearLayout) findViewById(R.id.noticeLayout);
		noticeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				highlightTab(noticeLayout);
				// Opens the customer notice page, given as a server-relative path, in a web view.
				BtwapUtils.openWebView(context,
						"/cmccb/client/iphone/invest/customerNotice.wml?local=/invest/customerNotice.wml", null, null);
			}
		});
		settingLayout = (LinearLayout) findViewById(R.id.settingLayout);
		settingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				highlightTab(settingLayout);

				Intent intent = new Intent();
				intent.setClass(context, ForeignSettingActivity.class);
				Bundle bundle = new Bundle();
				// Passes whichWay=metal to the settings screen; when the user comes back, onResume
				// re-reads the metal and metal_set preferences.
				bundle.putSerializable("whichWay", "metal");
				intent.putExtras(bundle);

				startActivity(intent);
			}
		});
		inquiryLayout = (LinearLayout) findViewById(R.id.inquiryLayout);
		inquiryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				highlightTab(inquiryLayout);
				// The inquiry tab hands the account query to AccMetalsRequester; onActivityResult
				// repeats the same call when request 100 returns RESULT_OK.
				AccMetalsRequester.queryAccMetalsStatus((Context) PaperGoldTradingMarketOldAct.this);
			}
		});
	}

	/**
	 * 信息查询
	 * 
	 */
	private void fetchAccountStatus() {

		// Posts the session keys to the account-status address on a worker thread. Result codes
		// 200, 701 and 702 reach resultHandler as message 200 with the whole result map; a null
		// map or any other code is sent as message 201. onActivityResult calls this after request
		// 700 returns RESULT_OK.
		request = new BTCRequest();
		String webViewUrl = StringTable.getAppKey()
				+ StringTable.decode(StringTable.encodedTable2);
		request.setUrl(webViewUrl);
		requestParams.put("SKEY", app.getSkey());
		requestParams.put("MBSKEY", app.getMbSkey());
		requestParams.put("USERID", app.getLoginUserId());
		request.setParams(requestParams);
		request.setMethod("post");
		// The loading dialog is attached to the application's current activity and dismissed by
		// the worker thread after the message is sent.
		final Dialog progressDialog = DialogUtil.showLoadingDialog(
				CcbApplication.jsonResults().currentActivity);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				HttpRequester http = new HttpRequester(context);
				// 45 second timeout; on failure the requester's result map decides between
				// messages 200 and 201.
				http.setTimeout(45000);
				http.setMustParamEnabled(true);
				Message msg = null;
				Map<String, Object> m = http.requestForString(request);
				if (m == null) {
					msg = resultHandler.obtainMessage(
							201, null);
					resultHandler.sendMessage(msg);
				} else if ("200".equals(m.get("RESULT_CODE"))
						|| "702".equals(m.get("RESULT_CODE"))
						|| "701".equals(m.get("RESULT_CODE"))) {
					msg = resultHandler.obtainMessage(
							200, m);
					resultHandler.sendMessage(msg);
				} else {
					msg = resultHandler.obtainMessage(
							201, null);
					resultHandler.sendMessage(msg);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}
		});
		thread.start();

	}

	/**
	 * handler 处理账户信息查询结果
	 */
	private Handler resultHandler = new Handler() {
		// Runs on the main thread. Codes 702 and 701 both prompt login with request code 700 and
		// differ only in the boolean flag, so a successful login comes back through
		// onActivityResult and runs fetchAccountStatus again.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 201: {
				String errMsg = context.getResources().getString(
						R.string.network_error);
				showAlertDialog(errMsg);
				break;
			}
			case 200: {
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				if ("702".equals(map.get("RESULT_CODE"))) {
					LoginLauncher loginLauncher = new LoginLauncher(
							context, 700);
					loginLauncher.promptLogin(PaperGoldTradingMarketOldAct.this,
							false);
				} else if ("701".equals(map.get("RESULT_CODE"))) {
					LoginLauncher loginLauncher = new LoginLauncher(
							context, 700);
					loginLauncher.promptLogin(PaperGoldTradingMarketOldAct.this, true);
				} else if ("200".equals(map.get("RESULT_CODE"))) {
					String result = (String) map.get("RESULT_VALUE");
					if (result == null) {
						showAlertDialog(getResources().getString(
								R.string.service_error));
						return;
					}

					// Drops anything in front of the XML declaration; for example "ok<?xml ..."
					// becomes "<?xml ...". A response without a declaration is used as it is.
					int xmlPos = result.indexOf("<?xml");
					if (xmlPos > -1) {
						result = result.substring(xmlPos);
					}

					QueryResult data = null;
					try {
						// A parse exception is only logged and then treated like a null result,
						// which shows the service error.
						data = dataHandler.loadAndRender(result);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					if (data == null) {
						showAlertDialog(getResources().getString(
								R.string.service_error));
						return;
					}

					ElementNode card = null;
					// Only the first non-null node of type card is used; later cards are ignored,
					// and if there is none nothing is shown.
					for (ElementNode node : data.getRows()) {
						if ((node != null) && "card".equals(node.getType())) {
							card = node;
							break;
						}
					}

					if (card != null) {
						// A card whose type parameter is alert is drawn as a dialog in place. Any
						// other card stores the result and controller on the application and opens
						// BTCBankActivity, which reads them from there.
						if (card.getParams() != null
								&& "alert"
										.equals(card.getParams().get("type"))) {

							BTCElementFactory.create(context, card,
									dataHandler).draw(
									FormDataResolver.MODE_ALERT,
									FormDataResolver.ACTION_DIALOG, null,
									0, null);
						} else {
							app.setQueryResult(data);
							app.setWapController(dataHandler);
							// The instance serves only to name the class for the Intent.
							BTCBankActivity tipDialog = new BTCBankActivity();
							Intent intent = new Intent();
							intent.setClass(context, tipDialog.getClass());
							context.startActivity(intent);
						}
					}

				}
				break;
			}

			default:
				break;
			}
		}
	};

	// ============================= methods ==============================
	/**
	 * 初始化请求参数
	 */
	private void initRequestParams() {
		// The controller keeps history and uses a cache with the normal timeout; resultHandler
		// later uses it to parse account responses.
		dataHandler = new WapViewController(context);
		dataHandler.setKeepHistory(true);
		dataHandler.setLongTimeout(false);
		dataHandler.setCacheEnabled(true);
		pageRenderer = new FormDataResolver(context, dataHandler);
		app = (CcbApplication) context.getApplicationContext();

		requestParams = new HashMap<String, String>();
		// Seeds the controller's own parameter map, which is separate from requestParams.
		dataHandler.params.put(passwordKey, "");
		dataHandler.params.put(titleNameKey,
				context.getResources().getString(R.string.foreign_tittle));
		requestParams.put("BRANCHID", allBranches);
		requestParams.put("SKEY", app.getSkey());
		requestParams.put("MBSKEY", app.getMbSkey());
		requestParams.put("USERID", app.getLoginUserId());
	}

	/**
	 * 设置标题栏
	 */
	private void setupTitleBar() {
		super.useDefaultTitle("账户贵金属", false, true);
	}

	/**
	 * 高亮选中的标签
	 * 
	 * @param v
	 *            被点击的标签布局
	 */
	private void highlightTab(View v) {
		// The three arrays are in the same tab order, so index i links a layout to its icon and
		// text. For example, tapping noticeLayout matches i=2, giving that tab the clicked
		// background and white text, while the other three turn transparent with grey text.
		LinearLayout[] tabs = { consultLayout, inquiryLayout, noticeLayout,
				settingLayout };
		ImageButton[] imageButtons = {
				(ImageButton) this.findViewById(R.id.consultImg),
				(ImageButton) this.findViewById(R.id.inquiryImg),
				(ImageButton) this.findViewById(R.id.noticeImg),
				(ImageButton) this.findViewById(R.id.settingImg), };
		TextView[] tabTV = {
				(TextView) this.findViewById(R.id.consultTv),
				(TextView) this.findViewById(R.id.inquiryTv),
				(TextView) this.findViewById(R.id.noticeTv),
				(TextView) this.findViewById(R.id.settingTv) };
		for (int i = 0; i < tabs.length; i++) {
			if (v.getId() == tabs[i].getId()) {
				tabs[i].setBackgroundResource(R.drawable.foreign_background_click);
				tabTV[i].setTextColor(Color.WHITE);
			} else {
				tabs[i].setBackgroundColor(Color.TRANSPARENT);
				tabTV[i].setTextColor(Color.parseColor("#555555"));
			}
		}
		// Each icon picks one of two drawables, depending on whether its own tab is the one
		// tapped.
		if (v.getId() == consultLayout.getId()) {
			imageButtons[0].setImageResource(R.drawable.noble_zixun_normal);
		} else {
			imageButtons[0].setImageResource(R.drawable.noble_zixun);

		}
		if (v.getId() == inquiryLayout.getId()) {
			imageButtons[1].setImageResource(R.drawable.foreign_inquiry);
		} else {
			imageButtons[1]
					.setImageResource(R.drawable.foreign_inquiry_selected);
		}
		if (v.getId() == noticeLayout.getId()) {
			imageButtons[2].setImageResource(R.drawable.noble_xuzhi_normal);
		} else {
			imageButtons[2].setImageResource(R.drawable.noble_xuzhi);
		}
		if (v.getId() == settingLayout.getId()) {
			imageButtons[3].setImageResource(R.drawable.noble_shezhi_normal);
		} else {
			imageButtons[3].setImageResource(R.drawable.noble_shezhi);
		}
	}

	/**
	 * 加载最新行情列表
	 * 
	 * @param context
	 *            环境
	 * @param stat
	 *            加载状态
	 */
	private void loadQuoteList(Context context, int stat) {
		// Read later by quoteHandler on the main thread to decide whether to start polling.
		this.loadMode = stat;
		
		final Dialog progressDialog = DialogUtil.showLoadingDialog(
				CcbApplication.jsonResults().currentActivity);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String quoteResponse = null;
				// Any exception, including the one map.get throws on a null result map, sends
				// message 1, which shows the network error.
				try {

					BTCRequest request = new BTCRequest();
					String productUrl = StringTable
							.decode(StringTable.encodedTable9);
					request.setUrl(productUrl);
					request.setMethod("post");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("bondType", "2");
					request.setParams(params);
					HttpRequester requester = new HttpRequester(PaperGoldTradingMarketOldAct.this.context);
					requester.setTimeout(45000);
					requester.setMustParamEnabled(false);
					Map<String, Object> map = requester.requestForString(request);
					quoteResponse = (String) map.get("RESULT_VALUE");

					// 0x0a (10) carries the response string, which may be null or empty;
					// quoteHandler checks for that.
					Message m = quoteHandler.obtainMessage(0x0a, quoteResponse);
					quoteHandler.sendMessage(m);
				} catch (Exception e) {
					Message m = quoteHandler.obtainMessage(1, null);
					quoteHandler.sendMessage(m);
					Logger.error(e.toString());
				} finally {
					// The finally block dismisses the loading dialog on both the success and the
					// failure path.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog.cancel();
					}
				}
				shakeInProgress = false;
			}
		});

		thread.start();

	}

	/**
	 * Handles loadQuoteList results. An empty response or an empty list opens the retry dialog;
	 * otherwise the list is shown, a non-200 status also opens the retry dialog, and shake
	 * detection is enabled again.
	 */
	private Handler quoteHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载最新行情
			case 0x0a: {
				String quoteResponse = (String) msg.obj;

				if (BtwapUtils.isEmpty(quoteResponse)) {
					showRetryDialog(context.getResources().getString(
							R.string.requester_http_noresponse));
					return;
				}
				try {
					// The parse summary is saved as refreshFlag before populateList reads it, so
					// the interval computed there reflects this response.
					quoteList = quoteParser.parseQuoteList(quoteResponse);

					// 决定是否开启自动刷新
					prefs.openEditor()
							.putString("refreshFlag",
									quoteParser.getResponseInfo()
											.getSummary()).commit();
					// An empty list leaves the old adapter in place, and shakeEnabled stays false
					// until a button of the retry dialog either re-enables it or reloads.
					if (quoteList.size() == 0) {
						showRetryDialog(quoteParser.getResponseInfo()
								.getResponseStatus()
								+ "\n"
								+ quoteParser.getResponseInfo()
										.getResponseInfo());
						return;
					}
					String status = quoteParser.getResponseInfo()
							.getResponseStatus();
					// Rows are shown even when the status is not 200, but populateList's click
					// listener then ignores taps on them.
					populateList(status, context, quoteList);

					if (!"200".equals(status)) {
						showRetryDialog(status
								+ "\n"
								+ quoteParser.getResponseInfo()
										.getResponseInfo());
					}

					// Reached only on the successful parse path; a parse exception leaves shake
					// detection off until the alert's OK button is pressed.
					shakeEnabled = true;

					// 加载模式为0时开启自动刷新线程
					if (loadMode == 0) {
						startRefreshThread();
					}
				} catch (Exception e) {
					Logger.error(e.toString());
					showAlertDialog(getResources().getString(
							R.string.service_error));
				}
				break;
			}
			case 1: {
				String errMsg = context.getResources().getString(
						R.string.network_error);
				showAlertDialog(errMsg);
				break;
			}
			}
		}
	};

	/**
	 * 绑定行情数据
	 * 
	 * @param quote
	 *            行情类
	 * */
	private void bindQuote(StockQuote quote) {
		// Prices go through AppHelper.formatMoney, and the time text comes from the quote itself.
		if (buyPriceView != null && buyArrowView != null) {
			buyPriceView.setText(AppHelper.formatMoney(quote.getBuyPrice()));
			// The trend must equal "1" or "-1" exactly. Any value not matched by either branch
			// shows no arrow.
			if ("1".equals(quote.getBuyTrend())) {
				buyArrowView.setBackgroundResource(R.drawable.foreign31);
				buyPriceView.setTextColor(getResources().getColor(
						R.color.mpbc_listrate_up_normal));
			} else if ("-1".equals(quote.getBuyTrend())) {
				buyArrowView.setBackgroundResource(R.drawable.foreign32);
				buyPriceView.setTextColor(getResources().getColor(
						R.color.mpbc_listrate_down_normal));
			} else {
				// A resource id of 0 clears any arrow background that an earlier bind left behind.
				buyArrowView.setBackgroundResource(0);
				buyPriceView.setTextColor(getResources().getColor(
						R.color.mpbc_listrate_unchanged_color));
			}
		}

		if (sellPriceView != null && sellArrowView != null) {
			sellPriceView.setText(AppHelper.formatMoney(quote.getSellPrice()));
			if ("1".equals(quote.getSellTrend())) {
				sellArrowView.setBackgroundResource(R.drawable.foreign31);
				sellPriceView.setTextColor(getResources().getColor(
						R.color.mpbc_listrate_up_normal));
			} else if ("-1".equals(quote.getSellTrend())) {
				sellArrowView.setBackgroundResource(R.drawable.foreign32);
				sellPriceView.setTextColor(getResources().getColor(
						R.color.mpbc_listrate_down_normal));
			} else {
				sellArrowView.setBackgroundResource(0);
				sellPriceView.setTextColor(getResources().getColor(
						R.color.mpbc_listrate_unchanged_color));
			}
		}
		if (timeView != null) {
			timeView.setText(quote.getQuoteTime());
		}
	}

	/**
	 * 展示行情列表
	 * 
	 * @param context
	 *            环境
	 * 
	 * @param quoteList
	 *            行情列表
	 */
	public void showQuoteList(Context context, ArrayList<StockQuote> quoteList) {
		// Uses the status of the last parse, not of the list passed in.
		String status = quoteParser.getResponseInfo().getResponseStatus();
		populateList(status, context, quoteList);
	}

	/**
	 * 填充布局
	 * 
	 * @param status
	 *            状态
	 * @param context
	 *            上下文
	 * @param quoteList
	 *            黄金数据
	 */
	private void populateList(final String status, Context context,
			final ArrayList<StockQuote> quoteList) {

		// The click listener captures this call's status, so after a non-200 response no row opens
		// the detail screen.
		listView = (ListView) findViewById(R.id.quotes_list);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(2);
		adapter = new ForeignAdapter(status, context,
				quoteList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if("200".equals( status)){
					// Takes the row's quote from the adapter, remembers its code for pollHandler,
					// and passes the quote itself as a serializable extra.
					final StockQuote quote = (StockQuote) listView.getAdapter().getItem(position);
					selectedItemCode = quote.getCode();
					Intent intent = new Intent(context,
							PaperGoldMarketOldAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("paperGold", quote);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// A missing period or update time is shown as an empty string instead of "null".
		String period = quoteParser.getResponseInfo().getPeriod();
		if (BtwapUtils.isEmpty(period)) {
			period = "";
		}
		String quoteTime = quoteParser.getResponseInfo().getUpdateTime();
		if (BtwapUtils.isEmpty(quoteTime)) {
			quoteTime = "";
		}
		accountInfoView
				.setText(context.getResources().getString(R.string.foreign_info_text)
						+ period + " " + quoteTime);

		// Worked cases: flag "1" with no metal key gives 2; flag "1" with metal "0" is forced to 2
		// below; flag "0" with no key gives 0, shown as manual. A non-numeric metal value makes
		// Integer.valueOf throw, and the caller's catch block handles it.
		String flag = prefs.getString("refreshFlag", "0");
		if ("1".equals(flag)) {
			refreshMinutes = Integer.valueOf(prefs.getString(
					"metal", "2"));
		} else {
			refreshMinutes = Integer.valueOf(prefs.getString(
					"metal", "0"));
		}
		// 设置缺省刷新频率为2
		if ("1".equals(flag) && refreshMinutes == 0) {
			refreshMinutes = 2;
		}
		// 0 shows the manual-refresh text; any other value shows the minutes between the two timer
		// strings.
		if (refreshMinutes == 0) {
			refreshIntervalView.setText(context.getResources().getString(
					R.string.foreign_timer3)
					+ context.getResources().getString(
							R.string.accmetals_activetyquery_refresh_manual));
		} else {
			refreshIntervalView.setText(context.getResources().getString(
					R.string.foreign_timer3)
					+ refreshMinutes
					+ context.getResources().getString(R.string.foreign_timer2));
		}
	}

	/**
	 * Description: startRefreshThread
	 */
	private void startRefreshThread() {

		// 创建刷新线程 如果线程已经存在,则不再创建
		if (refreshThread == null || (!refreshThread.isAlive())) {
			// The loop only runs while autoRefresh is true when the thread starts; if it is false
			// then, the thread ends at once and a later startRefreshThread call makes a new one.
			refreshThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (autoRefresh) {
						// Recomputed on every pass, so a new interval set in onResume applies from
						// the next sleep; for example 2 minutes gives 120000 ms.
						int o = refreshMinutes * 60 * 1000;

						// 如果自动刷新被设置成了 手动刷新,产生一个缺省的刷新时间
						if (o == 0) {
							o = 30 * 1000;
						}
						Logger.debug("--------------刷新时间：" + o + "-----------");
						try {
							final long l = o;
							Thread.sleep(l);
							// autoRefresh is checked again after the sleep. refreshQuotes runs its
							// network call on this thread, and only the parsed result moves to the
							// main thread via pollHandler.
							if (autoRefresh) {
								refreshQuotes();
							} else {
								// thread will "pause" if timer was turned off
								synchronized (Thread.currentThread()) {
									// 线程暂停等待
									refreshThread.wait();
								}
							}
						} catch (InterruptedException e) {
							// After an interrupt the loop tests autoRefresh again; onDestroy
							// clears it before interrupting, so the thread then exits.
							Logger.error(e.toString());
						}
					}
				}
			});
			refreshThread.start();
		} else {
			Logger.debug("--------------线程已经存在-----------");
		}

	}

	/**
	 * 刷新行情
	 */
	public void refreshQuotes() {
		// Same post as loadQuoteList, but made on the caller's thread with no loading dialog and
		// with results sent to pollHandler.
		String quoteResponse;
		try {
			
			BTCRequest request = new BTCRequest();
			String productUrl = StringTable
					.decode(StringTable.encodedTable9);
			request.setUrl(productUrl);
			request.setMethod("post");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bondType", "2");
			request.setParams(params);
			HttpRequester requester = new HttpRequester(context);
			requester.setTimeout(45000);
			requester.setMustParamEnabled(false);
			Map<String, Object> map = requester.requestForString(request);
			quoteResponse = (String) map.get("RESULT_VALUE");

			Message m = pollHandler.obtainMessage(0x0a, quoteResponse);
			pollHandler.sendMessage(m);
		} catch (Exception e) {
			Message m = pollHandler.obtainMessage(1, null);
			pollHandler.sendMessage(m);
			Logger.error(e.toString());
		} 
	}

	/**
	 * Silent counterpart of quoteHandler for timed polls: empty responses, empty lists and parse
	 * errors change nothing on screen, and message 1 has no case, so network failures are ignored.
	 */
	private Handler pollHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载最新行情
			case 0x0a: {
				String quoteResponse = (String) msg.obj;

				if (!BtwapUtils.isEmpty(quoteResponse)) {
					try {
						quoteList = quoteParser.parseQuoteList(quoteResponse);

						// 决定是否开启自动刷新
						prefs.openEditor()
								.putString("refreshFlag",
										quoteParser.getResponseInfo()
												.getSummary()).commit();
						if (quoteList.size() == 0) {
							return;
						}
						// 直接绑定当前查看的行情
						if (!BtwapUtils.isEmpty(selectedItemCode)) {
							StockQuote quoteToBind = null;
							for (int i = 0, count = quoteList.size(); i < count; i++) {
								StockQuote quote = quoteList.get(i);
								if (selectedItemCode.equals(quote.getCode())) {
									quoteToBind = quote;
									break;
								}
							}
							if (quoteToBind != null) {
								bindQuote(quoteToBind);
							}
						}
						String status = quoteParser.getResponseInfo()
								.getResponseStatus();
						// Rebuilding the adapter on each poll also resets the list's scroll
						// position to the top.
						populateList(status, context,
								quoteList);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
				break;
			}
			}
		}
	};

	// 摇一摇 消息对象
	private Handler shakeHandler = new Handler() {

		// Runs 600 ms after an accepted shake, following the vibration.
		@Override
		public void handleMessage(Message msg) {
			reloadAfterShake();
		}

	};

	// 重置摇一摇状态
	private Handler resumeHandler = new Handler() {

		// Sent 500 ms after the retry dialog's cancel button, so the same gesture cannot
		// re-trigger a shake at once.
		@Override
		public void handleMessage(Message msg) {
			shakeEnabled = true;
		}

	};

	/**
	 * Recomputes the interval with the same rules as populateList, catching parse errors here and
	 * keeping the previous value; reads the auto-refresh switch (default "true"); wakes a paused
	 * polling thread; then registers the accelerometer and resets the shake flags.
	 */
	@Override
	protected void onResume() {
		String flag = "";
		try {
			flag = prefs.getString("refreshFlag", "0");
			if ("1".equals(flag)) {
				refreshMinutes = Integer.valueOf(prefs.getString(
						"metal", "2"));
			} else {
				refreshMinutes = Integer.valueOf(prefs.getString(
						"metal", "0"));
			}
			// 设置缺省刷新频率为2
			if ("1".equals(flag) && refreshMinutes == 0) {
				refreshMinutes = 2;
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		autoRefresh = "true".equals(prefs.getString("metal_set",
				"true"));

		if (autoRefresh) {
			// notifyAll on the thread object pairs with the wait() the polling loop calls on that
			// same object when auto refresh is off.
			if (refreshThread != null) {
				synchronized (refreshThread) {
					refreshThread.notifyAll();
				}
			}
		}

		if (refreshMinutes == 0) {
			refreshIntervalView.setText(context.getResources().getString(
					R.string.foreign_timer3)
					+ context.getResources().getString(
							R.string.accmetals_activetyquery_refresh_manual));
		} else {
			refreshIntervalView.setText(context.getResources().getString(
					R.string.foreign_timer3)
					+ refreshMinutes
					+ context.getResources().getString(R.string.foreign_timer2));
		}
		super.onResume();
		/** 调用摇一摇 的监听 */
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		shakeEnabled = true;
		shakeInProgress = false;
	}

	/**
	 * Request 700 is the login started from resultHandler, so a successful login repeats the
	 * account-status query; request 100 repeats the account-metals query.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == 700) {
			fetchAccountStatus();
		}else if(resultCode == RESULT_OK && requestCode == 100){
			AccMetalsRequester.queryAccMetalsStatus((Context) PaperGoldTradingMarketOldAct.this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * A shake is any axis beyond 14 m/s² in magnitude. For example, values (3, 15, 9) trigger it,
	 * while gravity alone at about 9.8 never does.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		int acTp = event.sensor.getType();
		float[] values = event.values;
		// 摇一摇
		if (acTp == Sensor.TYPE_ACCELEROMETER) {
			// 筛选
			if (shakeEnabled) {
				if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
						.abs(values[2]) > 14)) {
					shakeInProgress = true;
					// Clearing the gate at once stops the following events of the same movement
					// from queuing more reloads.
					shakeEnabled = false;
					// 震动500毫秒
					vibrator.vibrate(500);
					// 600毫秒后调用摇一摇方法
					Message msg = shakeHandler.obtainMessage();
					// The reload is delayed 600 ms, starting after the 500 ms vibration has ended.
					shakeHandler.sendMessageDelayed(msg, 600);
				}
			}
		}

	}

	/**
	 * 摇一摇重新加载数据
	 * 
	 * */
	private void reloadAfterShake() {
		// Keeps the gate closed until quoteHandler's success path or a dialog button opens it
		// again.
		shakeEnabled = false;
		loadQuoteList(context,
				0);

	}

	@Override
	protected void onStop() {
		// The listener is removed both here and in onPause, and onResume registers it again.
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// This stops the refresh loop. The interrupt ends a current sleep or wait() at once.
		autoRefresh = false;
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Finishes owner for any broadcast it receives; the close action also clears owner.active
	 * first. owner has to be assigned before a broadcast arrives.
	 */
	public class MyBroadReceiver extends BroadcastReceiver {
		PaperGoldTradingMarketOldAct owner;

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.brinolin.main.CLOSE_BTW".equals(intent.getAction())) {
				owner.active = false;
			}
			owner.finish();
		}
	}

	/**
	 * Shown only when context is an Activity. It walks up the parent chain, and if the top parent
	 * is MainActivity the dialog is built on MainActivity.getInstance(), so it appears in the host
	 * window. Pressing OK closes it and enables shake detection again.
	 */
	public void showAlertDialog(String message) {
		Context mContext = context;
		if (mContext instanceof Activity) {
			if (!(context instanceof MainActivity)) {
				Activity activity = (Activity) context;
				while (activity.getParent() != null) {
					activity = activity.getParent();
				}
				if (activity instanceof MainActivity) {
					mContext = MainActivity.getInstance();
				}
			}
			// The dialog is shown first and its window content is replaced afterwards with the
			// inflated warning layout.
			final Dialog dialog = new AlertDialog.Builder(mContext).create();
			dialog.show();
			dialog.setCancelable(false);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.common_warning_dialog, null);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			icon.setPadding(0, 0, LayoutConfig.gapC, 0);
			icon.setImageResource(com.symetor.android.mif.R.drawable.warning);
			LinearLayout contentLayout = (LinearLayout) view
					.findViewById(R.id.content);

			TextView content = new TextView(context);
			content.setText(message);
			content.setTextColor(context.getResources().getColor(
					LayoutConfig.whiteColorId));
			content.setTextSize(DisplayUtils.scaledTextSize(this,
					LayoutConfig.summaryTextSize));
			contentLayout.addView(content, new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout buttonLayoutId = (LinearLayout) view
					.findViewById(com.symetor.common.R.id.buttonLayout);

				Button sure = new Button(context);
				sure.setText(R.string.ok);
				sure.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
				sure.setTextColor(LayoutConfig.highlightColor);
				sure.setTextSize(DisplayUtils.scaledTextSize(this,
						LayoutConfig.valueTextSize));
				buttonLayoutId.addView(sure, new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						LayoutConfig.tabHeight));
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						shakeEnabled = true;
					}
				});

			dialog.getWindow().setContentView(view);

		}
	}

	/**
	 * @Title: showRetryDialog
	 * @Description: 显示带刷新按钮的提示框
	 * @return void
	 */
	private void showRetryDialog(String message) {
		// Uses the same parent walk as showAlertDialog, but casts context to Activity without
		// checking first.
		Context mContext = context;
		if (!(context instanceof MainActivity)) {
			Activity activity = (Activity) context;
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			if (activity instanceof MainActivity) {
				mContext = MainActivity.getInstance();
			}
		}
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setCancelable(false);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.common_warning_dialog, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setPadding(0, 0, LayoutConfig.gapC, 0);
		icon.setImageResource(com.symetor.android.mif.R.drawable.warning);
		LinearLayout contentLayout = (LinearLayout) view
				.findViewById(R.id.content);
		TextView content = new TextView(context);
		content.setText(message);
		content.setTextColor(context.getResources().getColor(
				LayoutConfig.whiteColorId));
		content.setTextSize(DisplayUtils.scaledTextSize(this,
				LayoutConfig.summaryTextSize));
		contentLayout.addView(content, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttonLayoutId = (LinearLayout) view
				.findViewById(com.symetor.common.R.id.buttonLayout);

		Button retry = new Button(context);
		retry.setText(context.getResources().getString(
				R.string.button_cancel));
		retry.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		retry.setTextColor(LayoutConfig.highlightColor);
		retry.setTextSize(DisplayUtils.scaledTextSize(this,
				LayoutConfig.valueTextSize));
		// Both buttons share these params, and the 1.0 weight splits the button row evenly between
		// them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				LayoutConfig.tabHeight, 1.0f);
		buttonLayoutId.addView(retry, params);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Message msg = resumeHandler.obtainMessage();
				// This button is labelled with the cancel string; it only closes the dialog and
				// opens the shake gate again after a delay.
				resumeHandler.sendMessageDelayed(msg, 500);
			}
		});

		Button settingBtn = new Button(context);
		settingBtn.setText(context.getResources().getString(
				R.string.refresh));
		settingBtn.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		settingBtn.setTextColor(LayoutConfig.highlightColor);
		settingBtn.setTextSize(DisplayUtils.scaledTextSize(this,
				LayoutConfig.valueTextSize));
		buttonLayoutId.addView(settingBtn, params);
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The refresh-labelled button reloads in mode 0, which opens the shake gate and
				// ensures polling if that load succeeds.
				loadQuoteList(context,
						0);
			}
		});

		dialog.getWindow().setContentView(view);
	}
}
