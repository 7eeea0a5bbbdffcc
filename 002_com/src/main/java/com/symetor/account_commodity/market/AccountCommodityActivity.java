/*
 * Shows a commodity quote screen in one of two modes, picked once in onCreate from a config flag.
 * Whitelisted customers get a quote view built by CommodityQuotePage. It is fed by a variety-list
 * request whose handler then sends a variety-date request. Other customers get a ListView filled
 * by a quote request, and each successful response posts the next request on a timer. The sector
 * buttons change the static merchandise code and query again. The four module tabs each run a
 * sign-status check, then a sub-account check, and only then open their target activity.
 */
package com.symetor.account_commodity.market;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.CommodityInfo;
import com.symetor.account_commodity.margin.AccCommodityMarginMainActivity;
import com.symetor.account_commodity.query.QueryMainActivity;
import com.symetor.account_commodity.signment.AccCommoditySignManagementMainActivity;
import com.symetor.account_commodity.swap.AccCommoditySwapMainActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mpcnewtouch.activity.CommodityQuotePage;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for buttons whose click wiring is not set up in this class,
 * apart from the settings button. The shared state is the two static sector codes, the
 * items/displayItems lists, the refresh settings read in onResume, and the firstIn flag cleared by
 * the first response.
 */
public class AccountCommodityActivity extends CcbBaseAct implements View.OnClickListener {

	/********************************************************************
	 * 变量
	 */
	// 当前选中的商品类别
	public static String activeMerchandise = "OIL";

	/**
	 * Application object fetched in onCreate. The signing flow reads card, login, branch and
	 * session values from it and writes the account number and branch code back.
	 */
	private CcbApplication app;
	/**
	 * A new handler is built on each checkSignStatus call, capturing the activity class to open.
	 */
	private EbsBaseHandler signCallback; // 签约状态查询回调
	/**
	 * Rebuilt on each checkAccountSignedAndOpen call, for the same reason as signCallback.
	 */
	private EbsBaseHandler accountCallback; // 签约账户查询回调
	
	private LinearLayout stateLayout;
	private ImageView chartIcon;
	private LinearLayout chartContainer;
	private LinearLayout panelLayout;
	private RelativeLayout refreshPanel;
	private RelativeLayout newVersionLayout;
	private RelativeLayout oldVersionLayout;
	
	private Button leftTabButton;
	private Button centerTabButton;
	private Button rightTabButton;
	private Button settingButton;
	
	/**
	 * True from onCreate until the first quote or whitelist response arrives. While it is true,
	 * onResume skips its own query because onStartConn has already sent one.
	 */
	private boolean firstIn;
	/**
	 * Read in onResume: any stored value other than the text "false" turns the timed refresh on,
	 * including the default "true".
	 */
	private boolean autoRefresh;
	private PrefsReader prefs = null;

	private TextView updateTimeView = null;
	private TextView countdownView = null;
	private TextView timeView = null;

	private LinearLayout swapTab = null;
	private LinearLayout queryTab = null;
	private LinearLayout signTab = null;
	private LinearLayout marginTab = null;

	private ListView listView = null;
	/**
	 * Refresh period in minutes from prefs. 0 is a special case meaning 30 seconds, both in the
	 * label and in the posted delay.
	 */
	private int refreshMinutes = 0;
	private AccCommodityListAdapter adapter = null;
	/**
	 * Rebuilt as a new list on every successful quote response. The row click listener checks it
	 * for emptiness before opening a detail screen.
	 */
	private ArrayList<CommodityInfo> items = null;
	/**
	 * Before each timed or manual re-query, items is copied here, so the adapter receives the new
	 * list together with the previous one.
	 */
	private ArrayList<CommodityInfo> displayItems = null;
	/**
	 * Built by the whitelist response with the WTI group moved to the end. It is handed to
	 * CommodityQuotePage together with the date maps.
	 */
	private ArrayList<String> varietyCodes = null;
	private ArrayList<String> varietyNames = null;
	/**
	 * Keyed by variety name, not code, and filled only by the variety response.
	 */
	private HashMap<String, String> startDates = null;
	private HashMap<String, String> endDates = null;

	/**
	 * Static and sent as MERCHANDISE_CODE in queryQuotes. When it equals "OIL", the quote response
	 * adds header rows for the BRT and WTI groups.
	 */
	public static String merchandiseCode = "OIL";
	/**
	 * Only "00" is ever assigned, and only for an 18-character ID whose card type is "01".
	 */
	private String idType = "";
	private String mobile = "";
	private String signDate = "";
	private String accountNo = "";
	private String branchCode = "";

	/**
	 * Defaults to 1 and is overwritten from the "OnOffBean" field of a config JSON. It is passed
	 * to setMode, and together with the third sector it disables the update-now button.
	 */
	private int onOffState = 1;
	private SkinManager skinManager = null;
	/**
	 * Skin value read in onResume. updateBackground treats 0 and 1 specially and every other value
	 * as white.
	 */
	private int skinMode = 0;
	private boolean highlighted = false;
	
	/**
	 * Chooses between the new quote view and the old list for this activity's whole lifetime.
	 */
	private boolean isWhiteCust = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: firstIn and isWhiteCust must be set before initView, because initView
		// branches on isWhiteCust. initTabs then looks up the tab views from the already inflated
		// layout.
		super.onCreate( savedInstanceState);
		setContentView(R.layout.account_commodity);
		app = CcbApplication.jsonResults();
		firstIn = true;
		
		// A config value of 1 selects whitelist mode; any other value selects the old list mode.
		isWhiteCust = 1 == ConfigManager.getInstance().getInt("whitelist_accountprodcuts");
		this.initView();
		this.initTabs();
	}

	@Override
	public void onStartConn() {
		if (isWhiteCust) {
			this.queryWhiteQuotes(mContext, 0, true);
		} else {
			this.queryQuotes(mContext, 0, true);
		}
	}

	@Override
	protected void onDestroy() {
		// Only whitelist mode subscribes through CommodityQuotePage, so only that mode
		// unsubscribes here.
		if(isWhiteCust) {
			CommodityQuotePage.getInstance().sendUnsubscribeRequest();
		}
		super.onDestroy();
	}

	/**
	 * prefs is created before the branch because initNewView reads the refresh-interval index from
	 * it, and onResume reads it in both modes.
	 */
	private void initView() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.scp_acc_commodity), false, true);
		
		settingButton = (Button) findViewById(R.id.btn_commodity_setting);
		settingButton.setOnClickListener(this);
		
		newVersionLayout = (RelativeLayout) findViewById(R.id.rl_ccb_new_mode);
		oldVersionLayout = (RelativeLayout) findViewById(R.id.ll_old_mode);
		prefs = new PrefsReader(mContext, "acc_commodity", Context.MODE_PRIVATE);
		chartIcon = (ImageView) findViewById(R.id.iv_account_chart);
		
		stateLayout = (LinearLayout) findViewById(R.id.ll_state);
		
		if (isWhiteCust) {
			newVersionLayout.setVisibility(View.VISIBLE);
			oldVersionLayout.setVisibility(View.GONE);
			this.initNewView();
		} else {
			newVersionLayout.setVisibility(View.GONE);
			oldVersionLayout.setVisibility(View.VISIBLE);
			
			// These are the same views held in stateLayout and chartIcon. In old mode the state
			// row is shown and the chart icon is hidden.
			findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_account_chart).setVisibility(View.GONE);
			this.initOldView();
		}
	}

	/**
	 * Configures the shared CommodityQuotePage before createView: it drops any earlier
	 * subscription, sets the poll mode and market type, binds the countdown and time views, sets
	 * the display mode and detail screen, and only then builds the view.
	 */
	private void initNewView() {	
		countdownView = (TextView) findViewById(R.id.tv_countdown);
		timeView = (TextView) findViewById(R.id.tv_time);
		panelLayout = (LinearLayout) findViewById(R.id.ll_panel);
		refreshPanel = (RelativeLayout) findViewById(R.id.rl_time_control);

		skinManager = SkinManager.getInstance(this);
		// If the parameter is empty or fails to parse, onOffState keeps its default of 1; a parse
		// failure is only logged.
		String jsonString = CommonParam.getParamValue("accomodity_bean");
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject json = new JSONObject(jsonString);
				onOffState = json.getInt("OnOffBean");
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		}
		chartContainer = (LinearLayout) findViewById(R.id.ll_add_views);
		CommodityQuotePage.getInstance().unsubscribe();
		// 设置轮询模式
		CommodityQuotePage.getInstance().setPollMode(3);
		// 设置交易类型
		TradeConfig.getInstance().setMarketType(3);
		// 初始化数据
		CommodityQuotePage.getInstance().init(this, countdownView, timeView);
		// 设置是否展示时间
		CommodityQuotePage.getInstance().setMode(onOffState);
		// 设置详情页面的包名和类名
		CommodityQuotePage.getInstance().setTitles("com.brinolin.main", "com.symetor.account_commodity.market.AccCommodityDetailActivity");

		View view = null;
		// Stored index 0, 1 or 2 maps to a refresh of 1000, 30000 or 60000 ms. Any other stored
		// value leaves view null.
		switch (prefs.getInt("acc_commodity_white", 0)) {
			case 0:
				// 创建页面的View
				view = CommodityQuotePage.getInstance().createView(true, 1000);
				break;
			case 1:
				// 创建页面的View
				view = CommodityQuotePage.getInstance().createView(true, 30000);
				break;
			case 2:
				// 创建页面的View
				view = CommodityQuotePage.getInstance().createView(true, 60000);
				break;
		}
		
		// After each refresh the time panels are shown and the highlight is cleared. The
		// background is then repainted from skinMode.
		CommodityQuotePage.getInstance().setRefreshListener(new CommodityQuotePage.OnRefreshListener() {
			@Override
			public void onRefresh() {
				panelLayout.setVisibility(View.VISIBLE);
				refreshPanel.setVisibility(View.VISIBLE);
				highlighted = false;
				updateBackground();
			}
		});	
		// Maps interval ids 1 to 3 onto sectorCodes[0] to [2]. Any other id leaves
		// activeMerchandise unchanged.
		CommodityQuotePage.getInstance().setIntervalListener(new CommodityQuotePage.OnIntervalChangeListener() {
			@Override
			public void onIntervalChanged(int id) {
				if (id == 1) {
					activeMerchandise = CommodityCodes.sectorCodes[0];
				} else if (id == 2) {
					activeMerchandise = CommodityCodes.sectorCodes[1];
				} else if (id == 3) {
					activeMerchandise = CommodityCodes.sectorCodes[2];
				} 
			}
		});
		
		chartContainer.addView(view);
	}
	
	/**
	 * 初始化旧版行情控件
	 */
	private void initOldView() {
		// Both static codes reset to the first sector each time the old view is set up, overriding
		// whatever an earlier instance left.
		activeMerchandise = CommodityCodes.sectorCodes[0];
		merchandiseCode = CommodityCodes.sectorCodes[0];
		leftTabButton = (Button) findViewById(R.id.tab_left_button);
		centerTabButton = (Button) findViewById(R.id.tab_center_button);
		rightTabButton = (Button) findViewById(R.id.tab_right_button);
		listView = (ListView) findViewById(R.id.list_view);

		updateTimeView = (TextView) findViewById(R.id.updatetime_view);
		timeView = (TextView) findViewById(R.id.timecount_view);

		// Starts both lists empty. displayItems is handed to the first adapter, and items is
		// replaced on the first response.
		items = new ArrayList<CommodityInfo>();
		displayItems = new ArrayList<CommodityInfo>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isWhiteCust) {
			skinMode = skinManager.getSkinValue("dzsp_skin");
			updateBackground();
			
			switch (prefs.getInt("acc_commodity_white", 0)) {
				case 0:
					// 设置刷新时间
					CommodityQuotePage.getInstance().setRefreshRate(1000);
					break;
				case 1:
					// 设置刷新时间
					CommodityQuotePage.getInstance().setRefreshRate(30000);
					break;
				case 2:
					// 设置刷新时间
					CommodityQuotePage.getInstance().setRefreshRate(60000);
					break;
			}
			
			CommodityQuotePage.getInstance().onResume();
		} else {
			try {
				// A failed read is logged, and refreshMinutes keeps its previous value.
				refreshMinutes = prefs.getInt("acc_commodity", 0);
			} catch (Exception e) {
				Logger.error(e.toString());
			}		
			autoRefresh = !"false".equals(prefs.getString("acc_commodity_set", "true"));
			
			if (autoRefresh) {
				Logger.debug("isFirstIn:" + firstIn);
				if (!firstIn) {
					this.queryQuotes(mContext, 0, false);
				}
				
				// Label example: 0 shows 30 seconds. A stored value of 5 shows 5 minutes, read
				// again with a default of 1.
				if (refreshMinutes == 0) {
					timeView.setText(mContext.getResources().getString(R.string.tv_time_count) + "30秒");
				} else {
					timeView.setText(mContext.getResources().getString(R.string.tv_time_count) + prefs.getInt("acc_commodity", 1) + "分钟");
				}
			} else {
				timeView.setText(mContext.getResources().getString(R.string.tv_time_count) + " - - ");
			}
		}
	}

	/**
	 * Example: skinMode 0 with highlighted false gives white, and skinMode 0 with highlighted true
	 * gives the light blue colour. skinMode 1 gives black whatever the highlight is, and any other
	 * value gives white.
	 */
	private void updateBackground() {
		if (skinMode == 0 && highlighted) {
			newVersionLayout.setBackgroundColor(Color.parseColor("#EFF4FA"));
		} else if (skinMode == 1){
			newVersionLayout.setBackgroundColor(Color.BLACK);
		} else {
			newVersionLayout.setBackgroundColor(Color.WHITE);
		}
	}
	
	@Override
	protected void onPause() {
		Logger.debug("测试onPause();");
		// Removes the delayed refresh runnable posted on quoteCallback, so polling stops while the
		// screen is not shown.
		if(!isWhiteCust)
			quoteCallback.removeCallbacksAndMessages(null);
		
		super.onPause();
	}

	@Override
	protected void calledOnStop() {
		Logger.debug("测试calledOnStop();");
		// Same cancellation as onPause, repeated on stop.
		if(!isWhiteCust)
			quoteCallback.removeCallbacksAndMessages(null);
		
		super.calledOnStop();
	}

	/********************************************************************
	 * 白名单客户品种列表查询请求
	 */
	private EbsBaseHandler whiteListCallback = new CcbBaseHandler() {

		@Override
		public void handleDefaultErr(JSONObject json) throws JSONException {
			super.handleDefaultErr(json);
		}

		@Override
		public void handleMessage(Message msg) {
			// 判断activity是否已经关闭.
			if (AccountCommodityActivity.this == null || AccountCommodityActivity.this.isFinishing()) {
				return;
			}
			super.handleMessage(msg);
		}
		
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {			
			// On failure the default error handling runs, but the firstIn block below still runs.
			if (!json.getBoolean("SUCCESS")) {
				this.handleDefaultErr(json);
			} else {
				varietyCodes = new ArrayList<String>();
				varietyNames = new ArrayList<String>();

				ArrayList<String> brentCodes = new ArrayList<String>();
				ArrayList<String> brentNames = new ArrayList<String>();
				
				JSONArray array = json.getJSONArray("Array_MCT401");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					
					String varietyCode = obj.getString("VARIETY_CODE");
					String varietyName = obj.getString("VARIETY_NAME");
					String secondTier = obj.getString("SECOND_TIER");
					
					// SECOND_TIER为WTI的品种放到列表末尾
					if (secondTier.equals("WTI")) {
						brentCodes.add(varietyCode);
						brentNames.add(varietyName);
					} else {
						varietyCodes.add(varietyCode);
						varietyNames.add(varietyName);
					}
				}
				
				// Codes and names are always added in pairs, so the two lists stay index-aligned.
				if(brentCodes.size() > 0 && brentNames.size() > 0) {
					varietyCodes.addAll(brentCodes);
					varietyNames.addAll(brentNames);
				}
				
				// Sent only after the lists are built, because the variety handler passes
				// varietyCodes and varietyNames to setData.
				queryVarieties();
			}

			// The post-first-response step runs once. Clearing firstIn makes later onResume calls
			// send their own query.
			if(AccountCommodityActivity.this.firstIn) {
				this.doAfter200(true);
				AccountCommodityActivity.this.firstIn = false;
			}
		}
	};

	/********************************************************************
	 * 品种信息综合查询请求
	 */
	private EbsBaseHandler varietyCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (!json.getBoolean("SUCCESS")) {
				this.handleDefaultErr(json);
			} else {
				startDates = new HashMap<String, String>();
				endDates = new HashMap<String, String>();
				
				// A JSON null field reads as the text "null" and is skipped. setData runs only
				// when the array has at least one entry.
				if (!"null".equals(json.getString("Array_MCT507"))) {
					JSONArray array = json.getJSONArray("Array_MCT507");
					
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = (JSONObject) array.get(i);
							
							String varietyName = obj.getString("VARIETY_NAME");
							String startDate = obj.getString("START_DATE");
							String endDate = obj.getString("END_DATE");
							
							// Dates are reformatted by AppHelper.formatDateSlashes. If a name
							// repeats, the later entry's dates overwrite the earlier ones.
							startDates.put(varietyName, AppHelper.formatDateSlashes(startDate));
							endDates.put(varietyName, AppHelper.formatDateSlashes(endDate));
						}

						CommodityQuotePage.getInstance().setData(varietyCodes, varietyNames, startDates, endDates);
					}
				}
			}
		}
	};

	/********************************************************************
	 * 即时行情综合查询请求
	 */
	private EbsBaseHandler quoteCallback = new CcbBaseHandler() {

		@Override
		public void handleDefaultErr(JSONObject json) throws JSONException {
			super.handleDefaultErr(json);
		}

		@Override
		public void handleMessage(Message msg) {
			// 判断activity是否已经关闭.
			if (AccountCommodityActivity.this == null || AccountCommodityActivity.this.isFinishing()) {
				return;
			}
			super.handleMessage(msg);
		}

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (!json.getBoolean("SUCCESS")) {
				this.handleDefaultErr(json);
			} else {
				// Entries are split by SECOND_TIER into BRT, WTI and other. Only the other group
				// goes straight into items.
				items = new ArrayList<CommodityInfo>();
				ArrayList<CommodityInfo> brentList = new ArrayList<CommodityInfo>();
				ArrayList<CommodityInfo> wtiList = new ArrayList<CommodityInfo>();

				String updateTime = "";
				
				JSONArray array = json.getJSONArray("Array_MCT401");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					
					String code = obj.getString("VARIETY_CODE");
					String name = obj.getString("VARIETY_NAME");
					String avg = obj.getString("MCTS_ASK_PRICE");
					String last = obj.getString("MCTS_BID_PRICE");
					updateTime = obj.getString("UPDATE_TIME");
					String secondTier = obj.getString("SECOND_TIER");

					CommodityInfo info = new CommodityInfo(code, name, avg, last, updateTime);
					
					// Both up/down markers start at "0" for every row.
					info.setUpDownBuy("0");
					info.setUpDownSell("0");
					
					if (secondTier.equals("BRT")) {
						brentList.add(info);
					} else if (secondTier.equals("WTI")) {
						wtiList.add(info);
					} else {
						items.add(info);
					}
				}
				
				// Only for code "OIL" are the BRT and WTI groups appended, each after a header row
				// with status 1 and the sector label as its code. Example: two others, one BRT,
				// one WTI gives six rows. For other codes, BRT and WTI entries are left out.
				if (AccountCommodityActivity.this.merchandiseCode.equals("OIL")) {
					// 按SECOND_TIER分组，每组前加一个标题行
					if(brentList.size() > 0) {
						CommodityInfo brentInfo = new CommodityInfo();	
						brentInfo.setStatus(1);
						brentInfo.setCode(RequestHelper.getString2(R.string.tv_commodity_sector2));
						
						items.add(brentInfo);
						items.addAll(brentList);
					}

					if(wtiList.size() > 0) {
						CommodityInfo wtiInfo = new CommodityInfo();	
						wtiInfo.setStatus(1);
						wtiInfo.setCode(RequestHelper.getString2(R.string.tv_commodity_sector3));
						
						items.add(wtiInfo);
						items.addAll(wtiList);
					}
				}
				
				// updateTime holds the last array entry's UPDATE_TIME with slashes turned into
				// hyphens. An empty array leaves it empty, so "--" is shown.
				AccountCommodityActivity.this.showQuotes(AccountCommodityActivity.this.mContext, items, updateTime.replaceAll("/", "-"));

				if (AccountCommodityActivity.this.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
					
				} else if(AccountCommodityActivity.this.merchandiseCode.equals(CommodityCodes.sectorCodes[1])) {
					
				}

				// 设置为0时按30秒刷新
				final long delayMillis = AccountCommodityActivity.this.refreshMinutes == 0
						? 30 * 1000
						: AccountCommodityActivity.this.refreshMinutes * 60 * 1000;
				// Example: refreshMinutes 5 gives 5*60*1000 = 300000 ms, and 0 gives 30000 ms. The
				// runnable copies items into displayItems and re-queries without a loader.
				// queryQuotes clears pending callbacks, so only one refresh chain runs.
				if (AccountCommodityActivity.this.autoRefresh) {
					AccountCommodityActivity.this.quoteCallback.postDelayed(new Runnable() {
						@Override
						public void run() {
							AccountCommodityActivity.this.displayItems = AccountCommodityActivity.this.items;
							AccountCommodityActivity.this.queryQuotes(AccountCommodityActivity.this.mContext, 0, false);
						}
					}, delayMillis);
				}
			}

			// Same one-time step as the whitelist response.
			if(AccountCommodityActivity.this.firstIn) {
				this.doAfter200(true);
				AccountCommodityActivity.this.firstIn = false;
			}
		}
	};

	/********************************************************************
	 * 发送请求
	 */
	// 白名单客户品种列表查询请求
	private void queryWhiteQuotes(Context context, int what, boolean loading) {
		// Variety list for whitelisted customers, with merchandise and variety both fixed at "9".
		// It asks for page 1 with 10 records.
		String url = CommodityFormatter.basePath;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ8024");
		params.put("MERCHANDISE_CODE", "9");
		params.put("VARIETY_CODE", "9");
		params.put("CUR_PAGE_NO", "1");
		params.put("INQUIRE_NUM", "10");

		AnnuitySmsHelper.sendDelayedRequest(context, params, 0, whiteListCallback, loading, url);
	}
	
	// 即时行情综合查询请求
	private void queryQuotes(Context context, int what, boolean loading) {
		// Quote request for the current static merchandiseCode, same paging as above.
		String url = CommodityFormatter.basePath;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ8024");
		params.put("MERCHANDISE_CODE", merchandiseCode);
		params.put("VARIETY_CODE", "9");
		params.put("CUR_PAGE_NO", "1");
		params.put("INQUIRE_NUM", "10");
		// Cancels any pending timed refresh first, so a tab tap during a countdown does not leave
		// two refresh chains running.
		quoteCallback.removeCallbacksAndMessages(null);
		AnnuitySmsHelper.sendDelayedRequest(context, params, 0, quoteCallback, loading, url);
	}

	// 品种信息综合查询请求
	private void queryVarieties() {
		// Uses a different transaction code and the application's branch number. It goes through
		// sendRequest to AnnuityUrls.url rather than the delayed request to basePath.
		HashMap<String, String> postParams = new HashMap<String, String>();

		postParams.put("BRANCHID", CcbApplication.jsonResults().getBranchNo());
		postParams.put("TXCODE", "SJ8041");
		postParams.put("MERCHANDISE_CODE", "9");
		postParams.put("VARIETY_CODE", "9");

		AnnuitySmsHelper.sendRequest(this, varietyCallback, postParams, true, AnnuityUrls.url);
	}

	/********************************************************************
	 * 其他逻辑
	 */
	// 选中行情、交易模块
	private void selectTab(View v) {
		// The three arrays are index-aligned: position i in list, icons and txts belongs to the
		// same module (swap, query, sign, margin). The clicked one gets the pressed background,
		// white text and the _click icon. The others get a transparent background, black text and
		// the normal icon.
		LinearLayout[] list = {swapTab, queryTab, signTab, marginTab};
		ImageButton[] icons = {
				(ImageButton) findViewById(R.id.ib_swap),
				(ImageButton) findViewById(R.id.ib_query),
				(ImageButton) findViewById(R.id.ib_sign),
				(ImageButton) findViewById(R.id.ib_margin)};
		TextView[] txts = {
				(TextView) findViewById(R.id.tv_swap),
				(TextView) findViewById(R.id.tv_search),
				(TextView) findViewById(R.id.tv_signment),
				(TextView) findViewById(R.id.tv_margin)};

		for (int i = 0; i < list.length; i++) {
			if (v.getId() == list[i].getId()) {
				list[i].setBackgroundResource(R.drawable.foreign_background_click);
				txts[i].setTextColor(Color.WHITE);
			} else {
				list[i].setBackgroundColor(Color.TRANSPARENT);
				txts[i].setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.black));
			}
		}

		if (v.getId() == swapTab.getId()) {
			icons[0].setImageResource(R.drawable.acc_commodity_swap_click);
		} else {
			icons[0].setImageResource(R.drawable.acc_commodity_swap);
		}

		if (v.getId() == queryTab.getId()) {
			icons[1].setImageResource(R.drawable.acc_commodity_query_click);
		} else {
			icons[1].setImageResource(R.drawable.acc_commodity_query);
		}

		if (v.getId() == signTab.getId()) {
			icons[2].setImageResource(R.drawable.acc_commodity_sign_click);
		} else {
			icons[2].setImageResource(R.drawable.acc_commodity_sign);
		}

		if (v.getId() == marginTab.getId()) {
			icons[3].setImageResource(R.drawable.acc_commodity_margin_click);
		} else {
			icons[3].setImageResource(R.drawable.acc_commodity_margin);
		}
	}

	/**
	 * 展示即时行情
	 */
	private void showQuotes(Context context, final ArrayList<CommodityInfo> list, String updateTime) {		
		// Fills the old-mode list, creating the adapter on the first call and swapping lists on
		// later calls. It then shows the update time label.
		Logger.debug("测试更新了行情页面");
		
		// 0 makes the scroll cache colour hint transparent.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(2);
		
		// The adapter and click listener are created once. Later responses only swap the lists in.
		// The listener checks the current items and reads rows through the adapter, so it sees the
		// current data.
		if (adapter == null) {
			adapter = new AccCommodityListAdapter(context, list, displayItems);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Header rows (status 1) are not clickable. A data row opens the detail screen
					// with the row object and the current refresh settings.
					if (!AccountCommodityActivity.this.items.isEmpty()) {
						CommodityInfo info = (CommodityInfo) listView.getAdapter().getItem(position);
						
						if(info.getStatus() != 1) {
							Intent intent = new Intent(context, AccCommodityDetailActivity.class);
							Bundle bundle = new Bundle();
							
							bundle.putSerializable("info", info);
							intent.putExtra("bundle", bundle);
							intent.putExtra("isOpenClose", AccountCommodityActivity.this.autoRefresh);
							intent.putExtra("refreshTime", AccountCommodityActivity.this.refreshMinutes);
							startActivity(intent);
						} 
					}
				}
			});
		} else {	
			adapter.setLists(list, displayItems);
			adapter.notifyDataSetChanged();
		}

		// An empty update time shows "--" after the label.
		if (!BtwapUtils.isEmpty(updateTime)) {
			updateTimeView.setText(context.getResources().getString(R.string.tv_update_time) + updateTime);
		} else {
			updateTimeView.setText(context.getResources().getString(R.string.tv_update_time) + "--");
		}
	}

	@Override
	public void onClick(View v) {
		
		// The left and center buttons act only when their sector is not already active. They
		// return to the old layout, show the quote list and re-query with a loader.
		int id = v.getId();
		if (id == R.id.tab_left_button) {
			if (!AccountCommodityActivity.activeMerchandise.equals(CommodityCodes.sectorCodes[0])) {
				merchandiseCode = CommodityCodes.sectorCodes[0];
				
				newVersionLayout.setVisibility(View.GONE);
				oldVersionLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_account_chart).setVisibility(View.GONE);
				findViewById(R.id.ll_quote_list).setVisibility(View.VISIBLE);

				AccountCommodityActivity.activeMerchandise = merchandiseCode;

				leftTabButton.setBackgroundResource(R.drawable.myfavor_tab_left_selected);
				centerTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
				rightTabButton.setBackgroundResource(R.drawable.myfavor_tab_right_normal);

				leftTabButton.setTextColor(mContext.getResources().getColor(R.color.app_action_button_normal_text));
				centerTabButton.setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.white));
				rightTabButton.setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.white));

				this.queryQuotes(mContext, 0, true);
			}
		} else if (id == R.id.tab_center_button) {
			if (!AccountCommodityActivity.activeMerchandise.equals(CommodityCodes.sectorCodes[1])) {
				merchandiseCode = CommodityCodes.sectorCodes[1];
				
				newVersionLayout.setVisibility(View.GONE);
				oldVersionLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_state).setVisibility(View.VISIBLE);
				findViewById(R.id.iv_account_chart).setVisibility(View.GONE);
				findViewById(R.id.ll_quote_list).setVisibility(View.VISIBLE);

				AccountCommodityActivity.activeMerchandise = merchandiseCode;

				leftTabButton.setBackgroundResource(R.drawable.myfavor_tab_left_normal);
				centerTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
				rightTabButton.setBackgroundResource(R.drawable.myfavor_tab_right_normal);

				leftTabButton.setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.white));
				centerTabButton.setTextColor(mContext.getResources().getColor(R.color.app_action_button_normal_text));
				rightTabButton.setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.white));

				this.queryQuotes(mContext, 0, true);
			}
		} else if (id == R.id.tab_right_button) {
			// For the right tab, the layout switch runs only for whitelisted customers changing
			// sector, and the query runs for any customer changing sector. The sector and button
			// styling below are applied on every tap.
			if (!AccountCommodityActivity.activeMerchandise.equals(CommodityCodes.sectorCodes[2])) {
				merchandiseCode = CommodityCodes.sectorCodes[2];
				
				if (isWhiteCust) {
					Logger.info("isWhiteCust 显示旧版");
					
					// Switches to the old layout only if it is not already showing.
					if (newVersionLayout.getVisibility() == View.VISIBLE || oldVersionLayout.getVisibility() == View.GONE) {
						newVersionLayout.setVisibility(View.GONE);
						oldVersionLayout.setVisibility(View.VISIBLE);
					}
					
					chartIcon.setVisibility(View.GONE);
					stateLayout.setVisibility(View.VISIBLE);
				}
				
				this.queryQuotes(mContext, 0, true);
			}
			
			// These lines run on every tap of the right button, even when the third sector is
			// already active.
			merchandiseCode = CommodityCodes.sectorCodes[2];

			AccountCommodityActivity.activeMerchandise = merchandiseCode;

			leftTabButton.setBackgroundResource(R.drawable.myfavor_tab_left_normal);
			centerTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
			rightTabButton.setBackgroundResource(R.drawable.myfavor_tab_right_selected);

			leftTabButton.setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.white));
			centerTabButton.setTextColor(mContext.getResources().getColor(com.symetor.common.R.color.white));
			rightTabButton.setTextColor(mContext.getResources().getColor(R.color.app_action_button_normal_text));
		} else if (id == R.id.iv_update_now) {
			// Update-now is ignored only when onOffState is 1 and the third sector is active.
			// Example: onOffState 1 with the first sector active still re-queries.
			if (1 != onOffState || !AccountCommodityActivity.activeMerchandise.equals(CommodityCodes.sectorCodes[2])) {
				this.displayItems = this.items;
				this.queryQuotes(mContext, 0, true);
			}
		} else if (id == R.id.iv_time_switch) {
			// Time switching is delegated to the shared quote page.
			CommodityQuotePage.getInstance().sendTimeMessage();
		} else if (id == com.symetor.common.R.id.ccb_title_left_btn) {
			finish(null);
		} else if (id == com.symetor.common.R.id.ccb_title_right_btn) {
			CcbApplication app = (CcbApplication) getApplication();
			app.menuHelper.showMenu();
		} else if (id == R.id.btn_commodity_setting) {
			startActivity(new Intent(mContext, AccCommodityAutoUpdateSettingAct.class));
		}
	}

	// 查询签约状态
	private void checkSignStatus(final Class<?> clazz) {
		// Stops quote polling before the sign check starts.
		this.quoteCallback.removeCallbacksAndMessages(null);
		signCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (!json.getBoolean("SUCCESS")) {
					// This error code shows the sign-agreement dialog instead of the default
					// error.
					if ("A0301EM00025".equals(json.getString("ERRORCODE"))) {
						CommodityFormatter.showSignAgreementDialog(AccountCommodityActivity.this.mContext);
					} else {
						this.handleDefaultErr(json);
					}
				} else {
					// 验证是否签约
					String signStatus = json.getString("SIGN_STAT");
					// Only status "00" counts as signed; any other status shows the agreement
					// dialog. When signed, the account number is stored in the application before
					// the sub-account check, which compares against it.
					if (!signStatus.equals("00")) {
						CommodityFormatter.showSignAgreementDialog(AccountCommodityActivity.this.mContext);
					} else {
						mobile = json.getString("MOBILE");
						signDate = json.getString("SIGN_DATE").toString();
						accountNo = json.getString("ACCT_NO");
						branchCode = json.getString("SIGN_BRANCH_NO");
						app.setAccountNo(accountNo);

						checkAccountSignedAndOpen(clazz);
					}
				}
			}
		};

		// The request is built inside doTransfer of an AnnuityLoginListener handed to
		// setPendingTransfer, so it is sent when that listener calls doTransfer rather than right
		// away.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> postParams = new HashMap<String, String>();
				// Only card type "01" with an 18-character ID is accepted. Anything else shows the
				// default error dialog, and no request is sent.
				if (app.getValue("CARD_TYPE").toString().equals("01") && app.getValue("CARD_ID").length() == 18) {
					idType = "00";
				} else {
					CommodityFormatter.showErrorDialog(mContext.getString(R.string.mpc_scp_default_err_info));
					return;
				}
				postParams.put("TXCODE", "SJ8027");
				postParams.put("QRY_TYPE", "01");

				postParams.put("ID_TYPE", idType);
				postParams.put("ID_CARD", app.getValue("CARD_ID").toString());

				AnnuitySmsHelper.sendDelayedRequest(mContext, postParams, 0, signCallback, true, CommodityFormatter.basePath);
			}
		});
	}

	/**
	 * 初始化标签页
	 */
	private void initTabs() {
		// Each module tab first highlights itself, then starts the sign check that ends by opening
		// its own activity class.
		swapTab = (LinearLayout) findViewById(R.id.ll_swap);
		swapTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountCommodityActivity.this.selectTab(AccountCommodityActivity.this.swapTab);
				AccountCommodityActivity.this.checkSignStatus(AccCommoditySwapMainActivity.class);
			}
		});

		queryTab = (LinearLayout) findViewById(R.id.ll_query);
		queryTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountCommodityActivity.this.selectTab(AccountCommodityActivity.this.queryTab);
				AccountCommodityActivity.this.checkSignStatus(QueryMainActivity.class);
			}
		});

		signTab = (LinearLayout) findViewById(R.id.ll_signment);
		signTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountCommodityActivity.this.selectTab(AccountCommodityActivity.this.signTab);
				AccountCommodityActivity.this.checkSignStatus(AccCommoditySignManagementMainActivity.class);
			}
		});

		marginTab = (LinearLayout) findViewById(R.id.ll_margin);
		marginTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountCommodityActivity.this.selectTab(AccountCommodityActivity.this.marginTab);
				AccountCommodityActivity.this.checkSignStatus(AccCommodityMarginMainActivity.class);
			}
		});
	}

	// 验证是否开通签约子账户
	private void checkAccountSignedAndOpen(final Class<?> clazz) {
		// The response is searched for an account whose number matches the signed account and
		// whose status is "C". On a match, its branch code is stored, and the target activity
		// opens if the application has a mobile number.
		accountCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// An error is detected by the substring "errCode" anywhere in the serialized
				// response.
				if (!json.toString().contains("errCode")) {
					JSONArray array = json.getJSONArray("response");
					
					boolean isSigned = false;
					for (int i = 0; i < array.length(); i++) {
						JSONObject response = (JSONObject) array.get(i);
						JSONObject obj = response.getJSONObject("result");

						// A result without accList returns from the whole handler. No dialog is
						// shown and nothing is opened, even if an earlier result matched.
						if (!obj.has("accList"))
							return;

						JSONArray array2 = obj.getJSONArray("accList");
						
						for (int j = 0; j < array2.length(); j++) {
							JSONObject accObj = (JSONObject) array2.get(j);
							
							// If several accounts match, the branch code of the last match wins.
							if (accObj.getString("accSignStatus").equals("C") && accObj.getString("accNo").equals(accountNo)) {
								isSigned = true;
								branchCode = accObj.getString("accBranchCode");
								app.setBranchCode(branchCode);
							}
						}
					}
					
					if (isSigned) {
						// With an empty application mobile number the account counts as signed,
						// but nothing opens.
						if (!AppHelper.isNullOrEmpty(app.getMobile())) {
							Intent intent = new Intent(AccountCommodityActivity.this.mContext, clazz);
							
							intent.putExtra("mobile", mobile);
							intent.putExtra("signDate", signDate);
							startActivity(intent);
						}
					} else {
						// The not-signed dialog has a single back button that only dismisses it.
						DialogUtil.DialogButtonListener listener = new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						};
						String title = "您签约账户商品的账户未签约手机银行";
						Drawable drawable = AccountCommodityActivity.this.mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning);
						DialogUtil.showDialog(CcbApplication.jsonResults().menuHelper, false, null, drawable, title, null, null, RequestHelper.getString2(R.string.go_back), listener);
					}
				} else {
					this.handleDefaultErr(json);
					this.doAfter200(false);
				}
			}
		};

		// The request key joins the app key with a StringTable entry and is passed to
		// sendJsonRequest.
		String key = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);

		HashMap<String, String> postParams = new HashMap<String, String>();
		// This request uses lowercase txCode and carries the login user, branch and session keys
		// from the application.
		postParams.put("txCode", "NP0001");
		postParams.put("USERID", this.app.getLoginUserId());
		postParams.put("BRANCHID", this.app.getBranchId());
		postParams.put("SKEY", this.app.getSessionKey());
		postParams.put("MBSKEY", this.app.getMbsKey());
		postParams.put("type", "1");
		AnnuitySmsHelper.sendJsonRequest(mContext, postParams, 0, accountCallback, true, key);

	}
}
