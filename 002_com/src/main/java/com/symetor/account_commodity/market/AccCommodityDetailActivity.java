/*
 * Shows the quote detail of one account-commodity variety and leads the user into the long or
 * short trading pages. One of two modes is chosen in onCreate from the whitelist_accountprodcuts
 * config value: the whitelisted mode hosts a view from SessionHolder, while the default mode shows
 * prices passed in the intent and keeps them current. In default mode onStartConn asks for the
 * trading period (SJ8041), whose callback starts the quote cycle; each SJ8024 reply updates prices
 * and trend arrows and, with auto refresh on, schedules the next request on the same handler. In
 * default mode, pausing or stopping cancels the timer and queued handler work. Both trade buttons
 * pass a sign check (SJ8027) and an account binding check (NP0001) before the trade page opens.
 */
package com.symetor.account_commodity.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.CommodityInfo;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mpcnewtouch.activity.CommodityQuotePage;
import com.symetor.mpcnewtouch.activity.SessionHolder;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户商品-行情详情
 */
public class AccCommodityDetailActivity extends CcbBaseAct {
	/** 要交易的商品的种类，具体见CommodityCodes类*/
	private String commodityType = "";
	/**
	 * Set to "00" just before the SJ8027 request in checkSignAndGo and sent there as ID_TYPE.
	 */
	private String idType = "";// SJ8027用的证件信息
	/**
	 * mobile, accountNo and branchNo are filled from a successful SJ8027 reply; mobile is passed
	 * on to the trade page, and accountNo must match an accList entry in the NP0001 reply.
	 */
	private String mobile = ""; // 电话号码
	private String accountNo = ""; // 账号
	private String branchNo = ""; // 机构号
	private EbsBaseHandler accountBindCallback;// NP0001
	/**
	 * Kept so initWhitelistView and initDetailView can read the extras; checkAccountBinding
	 * declares a local of the same name for the outgoing intent.
	 */
	private Intent intent;
	/** 默认为false-手动刷新，true-自动刷新 */
	private boolean autoRefresh;
	/** 自动刷新时间间隔，单位min */
	private float refreshTime = 0.5f;
	/** 自动刷新时间间隔，单位ms */
	private long refreshIntervalMs;
	/** 定时刷新行情 */
	private Timer refreshTimer;
	/** 记录是否时第一次进入程序 */
	private boolean isFirstIn;
	private LinearLayout whitelistLayout;
	private LinearLayout defaultLayout;
	/**
	 * After the first refresh both fields point to the same CommodityInfo object, because every
	 * refresh assigns currentInfo = latestInfo; handlerSJ8024 therefore has to read the old prices
	 * from currentInfo before it writes the new ones into latestInfo.
	 */
	private CommodityInfo currentInfo;// 当前列表选项中的信息
	private CommodityInfo latestInfo;// 从新请求过来的商品信息如，价格信息
	/**
	 * These four keep their last parsed values between replies, so when a price text is empty the
	 * trend is judged against the last full parse.
	 */
	private double prevAskPrice = 0.0;// 上一次的买入价格
	private double prevBidPrice = 0.0; // 上一次的卖出价格
	private double latestAskPrice = 0.0;// 最新的的买入价格
	private double latestBidPrice = 0.0; // 最新的的卖出价格
	private String varietyCode; // 商品编号
	private CcbApplication app;
	private boolean isWhitelisted = false; // 是否是白名单
	private LinearLayout makeMoreLayout, makeNullLayout;
	// SJ8027用
	private EbsBaseHandler signCheckCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_commodity_detail);
		app = CcbApplication.jsonResults();
		intent = getIntent();
		// Read once; every later choice between the two modes depends on this flag, so it must be
		// set before initViews.
		isWhitelisted = (1 == ConfigManager.getInstance().getInt("whitelist_accountprodcuts"));
		initViews();
		// initTitle runs after initViews because commodityType is only filled in there; with its
		// initial empty value none of the sector branches would match.
		initTitle();
	}

	private void initTitle() {
		// Sectors are matched by position in CommodityCodes.sectorCodes, and any other type leaves
		// the title untouched. The icon is set only in default mode because iconImage is only
		// looked up in initDetailView.
		if (commodityType.equals(CommodityCodes.sectorCodes[0])) {
			super.useDefaultTitle(getResources().getString(
					R.string.acc_commodity_home_oil), false, true);
			if (!isWhitelisted)
				iconImage.setImageResource(R.drawable.acc_commodity_oil);
		} else if (commodityType.equals(CommodityCodes.sectorCodes[1])) {
			super.useDefaultTitle(getResources().getString(
					R.string.acc_commodity_home_mental), false, true);
			if (!isWhitelisted)
				iconImage.setImageResource(R.drawable.acc_commodity_mental);
		} else if (commodityType.equals(CommodityCodes.sectorCodes[2])) {
			super.useDefaultTitle(getResources().getString(
					R.string.acc_commodity_home_agr), false, true);
			if (!isWhitelisted)
				iconImage.setImageResource(R.drawable.acc_commodity_agr);
		}
	}

	@Override
	public void onStartConn() {
		if (isWhitelisted) {
			super.onStartConn();
		} else {
			// Default mode asks for the variety's trading period, sending the merchandise prefix
			// derived from varietyCode; tradeInfoCallback handles the reply and starts the quote
			// cycle.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
			params.put("TXCODE", "SJ8041");
			params.put("MERCHANDISE_CODE", CommodityFormatter.getVarietyPrefix(varietyCode));
			params.put("VARIETY_CODE", varietyCode);
			AnnuitySmsHelper.sendRequest(this, tradeInfoCallback, params, true, AnnuityUrls.url);
		}
	}

	/** 请求行情 */
	private void requestQuote(boolean isMarqueue) {
		String url = CommodityFormatter.basePath;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ8024");
		params.put("MERCHANDISE_CODE", commodityType);
		params.put("VARIETY_CODE", varietyCode);
		params.put("CUR_PAGE_NO", "1");
		params.put("INQUIRE_NUM", "10");
		// Cancelling the first-load timer and clearing queued callbacks before sending keeps a
		// refresh already queued by the timer or the postDelayed loop from firing as well.
		cancelRefreshTimer();
		handlerSJ8024.removeCallbacksAndMessages(null);
		AnnuitySmsHelper.sendDelayedRequest(mContext, params, 0, handlerSJ8024, isMarqueue, url);
	}



	private EbsBaseHandler tradeInfoCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject jsonObject) throws JSONException {
			boolean success = jsonObject.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(jsonObject);
				doAfter200(false);
				return;
			} else if ("null".equals(jsonObject.getString("Array_MCT507"))) {
				CommodityFormatter.showErrorDialog(AccCommodityDetailActivity.this.mContext
						.getString(R.string.acc_commodity_err_not_in_trade_time));
				doAfter200(false);
				return;
			} else {
				JSONArray arrays = jsonObject.getJSONArray("Array_MCT507");
				if (arrays != null && arrays.length() > 0) {
					JSONObject jsonObject2 = (JSONObject) arrays.get(0);
					// Only the first row is used: START_DATE and END_DATE, each formatted by
					// AppHelper.formatDateSlashes, are joined by an en dash inside full-width
					// parentheses.
					String tradePeriod = "（"
							+ AppHelper.formatDateSlashes(jsonObject2.getString("START_DATE"))
							+ " – "
							+ AppHelper.formatDateSlashes(jsonObject2.getString("END_DATE"))
							+ "）";
					nameText.setText(latestInfo.getVarietyName());
					periodText.setText(tradePeriod);
				}

				// On first load the page already shows the prices from the intent, so the first
				// quote waits one interval on a one-shot daemon Timer. Its task posts to
				// handlerSJ8024, so requestQuote and the view updates run on the handler's thread,
				// not the timer thread. Example: refreshTime 0.5 gives refreshIntervalMs 30000, so
				// the first SJ8024 goes out 30 s after this reply. When onStartConn runs again
				// later, the quote is requested at once.
				if (isFirstIn) {
					isFirstIn = false;
					refreshTimer = new Timer(true);
					refreshTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							handlerSJ8024.post(new Runnable() {
								@Override
								public void run() {
									currentInfo = latestInfo;
									requestQuote(false);
								}
							});
						}
					}, new Date(System.currentTimeMillis() + refreshIntervalMs));
				} else { // 页面不是第一次加载
					currentInfo = latestInfo;
					requestQuote(false);
				}
			}
			// Reached only on success; the failure branches above return early.
			doAfter200(success);
		}
	};

	@Override
	public void onResume() {
		if (!isWhitelisted && autoRefresh) {
			Logger.debug("测试：isFirstIn:" + isFirstIn);
			// isFirstIn stays true until the first successful SJ8041 reply, so this only
			// re-requests when returning to a page whose cycle has already started.
			if (!isFirstIn) {
				currentInfo = latestInfo;
				requestQuote(false);
			}
		}
		super.onResume();
	}

	/** 取消定时刷新行情 */
	private void cancelRefreshTimer() {
		if (refreshTimer != null) {
			// Nulling the reference lets later checks treat the timer as absent; a cancelled Timer
			// cannot be scheduled again.
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	protected void onPause() {
		if (!isWhitelisted) {
			cancelRefreshTimer();
			handlerSJ8024.removeCallbacksAndMessages(null);
			Logger.debug("测试onPause()--执行handlerSJ8024.removeCallbacksAndMessages()");
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Runs in both modes, so the quote page's subscription is renewed whenever this page is
		// destroyed.
		CommodityQuotePage.getInstance().resubscribe();
		super.onDestroy();
	}

	@Override
	protected void calledOnStop() {
		if (isWhitelisted) {
			// Whitelisted mode reopens the slider menu, which pairs with the close_slider_menu
			// broadcast in initWhitelistView; default mode stops the refresh cycle instead.
			if (null != parent && parent instanceof CategoryActivity) {
				if (((CategoryActivity) parent).logBackStack()) {
					Intent i = new Intent("open_slider_menu");
					mContext.sendBroadcast(i);
				}
			}
		} else {
			cancelRefreshTimer();
			handlerSJ8024.removeCallbacksAndMessages(null);
			Logger.debug("测试calledOnStop()--执行handlerSJ8024.removeCallbacksAndMessages()");
		}

		super.calledOnStop();

	}

	private ImageView iconImage, askTrendImage, bidTrendImage;
	private TextView nameText, periodText, askPriceText, bidPriceText,
			unitText, timeText;

	/** 初始化视图 */
	private void initViews() {
		whitelistLayout = (LinearLayout) findViewById(R.id.whitelist_layout);
		defaultLayout = (LinearLayout) findViewById(R.id.default_layout);
		if (isWhitelisted) {
			whitelistLayout.setVisibility(View.VISIBLE);
			defaultLayout.setVisibility(View.GONE);
			initWhitelistView();
		} else {
			whitelistLayout.setVisibility(View.GONE);
			defaultLayout.setVisibility(View.VISIBLE);
			initDetailView();
		}
		// The bottom long/short bar is shared by both modes, so it is wired after the
		// mode-specific setup.
		makeMoreLayout = (LinearLayout) findViewById(R.id.bottom_make_more_trans);
		makeNullLayout = (LinearLayout) findViewById(R.id.bottom_make_null_trans);
		makeMoreButton = (Button) findViewById(R.id.makemore_bt);
		makeNullButton = (Button) findViewById(R.id.makenull_bt);
		makeMoreText = (TextView) findViewById(R.id.makemore_text);
		makeNullText = (TextView) findViewById(R.id.makenull_text);
		makeMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Highlights the long side and resets the short side before the sign check, so the
				// last tapped side stays marked.
				makeMoreLayout
						.setBackgroundResource(R.drawable.foreign_background_click);
				makeMoreText.setTextColor(Color.WHITE);
				makeMoreButton
						.setBackgroundResource(R.drawable.acc_commodity_make_more_click);
				makeNullLayout.setBackgroundColor(Color.TRANSPARENT);
				makeNullText.setTextColor(mContext.getResources().getColor(
						com.symetor.common.R.color.black));
				makeNullButton
						.setBackgroundResource(R.drawable.acc_commodity_make_null);
				checkSignAndGo(AccCommodityMakeMoreTradingActivity.class);
			}
		});
		makeNullLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeMoreLayout.setBackgroundColor(Color.TRANSPARENT);
				makeMoreText.setTextColor(mContext.getResources().getColor(
						com.symetor.common.R.color.black));
				makeMoreButton
						.setBackgroundResource(R.drawable.acc_commodity_make_more);
				makeNullLayout
						.setBackgroundResource(R.drawable.foreign_background_click);
				makeNullText.setTextColor(Color.WHITE);
				makeNullButton
						.setBackgroundResource(R.drawable.acc_commodity_make_null_click);
				checkSignAndGo(AccCommodityMakeNullTradingActivity.class);
			}
		});
	}

	private void initWhitelistView() {
		DataSnapshot dataSnapshot = (DataSnapshot) intent.getSerializableExtra("MODEL");
		commodityType = intent.getStringExtra("commodityType");
		varietyCode = intent.getStringExtra("varietyCode");
		if (null != parent && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent i = new Intent("close_slider_menu");
				mContext.sendBroadcast(i);
			}
		}
		// The session view is built from the application's parentGroup and added into
		// whitelistLayout; unlike default mode, commodityType and varietyCode come straight from
		// the extras here.
		SessionHolder.getInstance().init(CcbApplication.jsonResults().parentGroup);
		View view = SessionHolder.getInstance().getView(true, 2000);
		whitelistLayout.addView(view);
	}

	private void initDetailView() {
		autoRefresh = intent.getBooleanExtra("isOpenClose",  false);
		refreshTime = intent.getFloatExtra("refreshTime",  0.5f);
		// Converts minutes to milliseconds: 0.5 becomes 30000 and 1.5 becomes 90000.
		refreshIntervalMs = (long) (refreshTime * 60000.0f);
		isFirstIn = true;
		currentInfo = new CommodityInfo();
		// Requires a "bundle" extra holding a serializable CommodityInfo under "info"; its variety
		// code drives both the merchandise prefix and the unit label.
		latestInfo = (CommodityInfo) intent.getBundleExtra("bundle").getSerializable("info");
		varietyCode = latestInfo.getVarietyCode();
		commodityType = CommodityFormatter.getVarietyPrefix(varietyCode);
		// 初始化控件
		iconImage = (ImageView) findViewById(R.id.acc_commodity_detail_top_image);
		nameText = (TextView) findViewById(R.id.acc_commodity_detail_top_tv_name);
		periodText = (TextView) findViewById(R.id.acc_commodity_detail_top_tv_trade_time);
		askPriceText = (TextView) findViewById(R.id.acc_commodity_detail_sell_price);
		askTrendImage = (ImageView) findViewById(R.id.acc_commodity_detail_sell_trend);
		bidPriceText = (TextView) findViewById(R.id.acc_commodity_detail_buy_price);
		bidTrendImage = (ImageView) findViewById(R.id.acc_commodity_detail_buy_trend);
		unitText = (TextView) findViewById(R.id.acc_commodity_detail_unit);
		timeText = (TextView) findViewById(R.id.acc_commodity_detail_refresh_time);
		// 加载值
		askPriceText.setText(latestInfo.getAskPrice());
		bidPriceText.setText(latestInfo.getBidPrice());
		// Trend "1" is shown with the up icon in red, "-1" with the down icon in green, and any
		// other value with no icon in yellow; the ask side reads getUpDownBuy and the bid side
		// reads getUpDownSell.
		if ("1".equals(latestInfo.getUpDownBuy())) {
			askTrendImage.setBackgroundResource(R.drawable.foreign31);
			askPriceText.setTextColor(Color.parseColor("#be0000"));
		} else if ("-1".equals(latestInfo.getUpDownBuy())) {
			askTrendImage.setBackgroundResource(R.drawable.foreign32);
			askPriceText.setTextColor(Color.parseColor("#38be35"));
		} else {
			askTrendImage.setBackgroundColor(Color.TRANSPARENT);
			askPriceText.setTextColor(Color.parseColor("#b6b600"));
		}
		if ("1".equals(latestInfo.getUpDownSell())) {
			bidTrendImage.setBackgroundResource(R.drawable.foreign31);
			bidPriceText.setTextColor(Color.parseColor("#be0000"));
		} else if ("-1".equals(latestInfo.getUpDownSell())) {
			bidTrendImage.setBackgroundResource(R.drawable.foreign32);
			bidPriceText.setTextColor(Color.parseColor("#38be35"));
		} else {
			bidTrendImage.setBackgroundColor(Color.TRANSPARENT);
			bidPriceText.setTextColor(Color.parseColor("#b6b600"));
		}
		unitText.setText(CommodityFormatter.getCurrencyUnitOf(varietyCode)
				+ "/" + CommodityFormatter.getUnitName(commodityType));
		// Shows the timestamp from index 11 on, so text in the form "yyyy-MM-dd HH:mm:ss" becomes
		// "HH:mm:ss"; text shorter than 11 characters throws.
		timeText.setText(latestInfo.getUpdateTime().substring(11));
	}

	/**
	 * 根据刷新的行情更新界面
	 *
	 * @param info
	 */
	private void refreshView(CommodityInfo info) {

			askPriceText.setText(info.getAskPrice());

			// Unlike initDetailView, this matches with "1".endsWith(value), so an empty trend
			// value also takes the up branch; "0" falls through to the neutral case, which clears
			// the background with resource id 0.
			if ("1".endsWith(info.getUpDownBuy())) {
				askTrendImage.setBackgroundResource(R.drawable.foreign31);
				askPriceText.setTextColor(Color.parseColor("#be0000"));
			} else if ("-1".endsWith(info.getUpDownBuy())) {
				askTrendImage.setBackgroundResource(R.drawable.foreign32);
				askPriceText.setTextColor(Color.parseColor("#38be35"));
			} else {
				askTrendImage.setBackgroundResource(0);
				askPriceText.setTextColor(Color.parseColor("#b6b600"));
			}
			bidPriceText.setText(info.getBidPrice());
			if ("1".endsWith(info.getUpDownSell())) {
				bidTrendImage.setBackgroundResource(R.drawable.foreign31);
				bidPriceText.setTextColor(Color.parseColor("#be0000"));
			} else if ("-1".endsWith(info.getUpDownSell())) {
				bidTrendImage.setBackgroundResource(R.drawable.foreign32);
				bidPriceText.setTextColor(Color.parseColor("#00cb35"));
			} else {
				bidTrendImage.setBackgroundResource(0);
				bidPriceText.setTextColor(Color.parseColor("#b6b600"));
			}

		timeText.setText(info.getUpdateTime().substring(11));
	}

	/** 检查签约再跳转到做多/做空交易页面 */
	private void checkSignAndGo(final Class<?> clazz) {
		// Refreshing stops before the user leaves for the trade page; when auto refresh is on,
		// onResume starts it again.
		if (!isWhitelisted) {
			cancelRefreshTimer();
			handlerSJ8024.removeCallbacksAndMessages(null);
		}
		// A new callback is built on each tap so that it captures the target class; each tap
		// overwrites the field.
		signCheckCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObject)
					throws JSONException {
				boolean success = jsonObject.getBoolean("SUCCESS");
				if (!success) {
					String errorString = jsonObject.getString("ERRORCODE");
					// This error code and any SIGN_STAT other than "00" both lead to the sign
					// agreement dialog; other errors go to the default handler.
					if ("A0301EM00025".equals(errorString)) {
						CommodityFormatter
								.showSignAgreementDialog(AccCommodityDetailActivity.this.mContext);
					} else {
						handleDefaultErr(jsonObject);
					}
				} else {
					String status = jsonObject.getString("SIGN_STAT");
					if (status.equals("00")) {
						mobile = jsonObject.getString("MOBILE");
						accountNo = jsonObject.getString("ACCT_NO");
						branchNo = jsonObject.getString("SIGN_BRANCH_NO");
						// 存入账号
						app.setAccountNo(accountNo);
						// Only a signed status reaches the binding check, which relies on the
						// accountNo stored just above.
						checkAccountBinding(clazz);
					} else {
						CommodityFormatter.showSignAgreementDialog(AccCommodityDetailActivity.this.mContext);
					}
				}
			}
		};
		// The SJ8027 query is not sent directly; it is handed to AnnuitySmsHelper as a pending
		// transfer, and doTransfer builds and sends it.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<String, String>();
				// Only card type "01" with an 18-character CARD_ID is accepted; anything else
				// shows an error and sends nothing. Example: type "01" with a 15-character number
				// is refused.
				if (!app.getUserInfo("CARD_TYPE").toString().equals("01") || (app.getUserInfo("CARD_ID").length() != 18)) {
					CommodityFormatter.showErrorDialog(mContext
							.getString(R.string.acc_commodity_err_nonapp_identify));
					return;
				} else {
					idType = "00";
					params.put("TXCODE", "SJ8027");
					params.put("QRY_TYPE", "01");
					params.put("ID_TYPE", idType);
					params.put("ID_CARD", app.getUserInfo("CARD_ID").toString());
				}
				AnnuitySmsHelper.sendDelayedRequest(mContext, params, 0,
						signCheckCallback, true, CommodityFormatter.basePath);
			}
		});
	}

	/** 检查账户绑定情况 */
	private void checkAccountBinding(final Class<?> clazz) {
		accountBindCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				// Any occurrence of "errCode" anywhere in the reply text, whether as a key or a
				// value, sends the reply to the error path.
				if (!jsonObject.toString().contains("errCode")) {
					JSONArray array = jsonObject.getJSONArray("response");
					boolean mSuccess = false;
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject1 = (JSONObject) array.get(i);
						JSONObject jsonObject2 = jsonObject1
								.getJSONObject("result");
						// A result without accList ends the handler with no dialog and no
						// navigation, even if an earlier entry already matched.
						if (!jsonObject2.has("accList")) {
							return;
						}
						JSONArray jsonArray = jsonObject2
								.getJSONArray("accList");
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject obj = (JSONObject) jsonArray.get(j);
							// An account counts as bound only when its accNo equals the signed
							// accountNo and its accSignStatus is "C"; if several entries match,
							// the last one sets the branch code.
							if (obj.getString("accSignStatus").equals("C")
									&& obj.getString("accNo").equals(
											accountNo)) {
								branchNo = obj.getString("accBranchCode");
								app.setBranchCode(branchNo);
								mSuccess = true;
							}
						}
					}
					if (mSuccess) {
						// Navigation also needs the account number stored by the sign check; the
						// trade page receives the mobile number and the variety code.
						if (!AppHelper.isNullOrEmpty(app.getAccountNo())) {
							Intent intent = new Intent(AccCommodityDetailActivity.this.mContext, clazz);
							intent.putExtra("mobile", mobile);
							intent.putExtra("varietyCode", varietyCode);
							startActivity(intent);
						}
					} else {
						// Shown when no bound account matched; its only button just dismisses it.
						DialogUtil
								.showDialog(CcbApplication.jsonResults().parentGroup,false,
										null,
										AccCommodityDetailActivity.this.mContext.getResources().getDrawable(
												com.symetor.android.mif.R.drawable.warning),
										"您签约账户商品的账户未签约手机银行",
										null, null,
										RequestHelper
												.getString(R.string.ensure),
										new DialogUtil.DialogButtonListener() {

													@Override
													public void onDialogButtonClicked(
															Dialog dialog) {
														dialog.dismiss();
													}
												});
					}
				} else {
					handleDefaultErr(jsonObject);
					doAfter200(false);
				}
			}
		};
		String uri = StringTable.getAppKey()
				+ StringTable.decode(StringTable.encodedTable3);
		HashMap<String, String> params = new HashMap<String, String>();
		// The request carries the session credentials from the application object, and the reply
		// goes to accountBindCallback.
		params.put("txCode", "NP0001");
		params.put("USERID", app.getLoginUserId());
		params.put("BRANCHID", app.getUserBranchId());
		params.put("SKEY", app.getSkey());
		params.put("MBSKEY", app.getMbsKey());
		params.put("type", "1");
		AnnuitySmsHelper.sendJsonRequest(mContext, params, 0, accountBindCallback, true, uri);
	}

	private Button makeMoreButton, makeNullButton;
	private TextView makeMoreText, makeNullText;

	private EbsBaseHandler handlerSJ8024 = new CcbBaseHandler() {

		@Override
		public void handleDefaultErr(JSONObject jsonObject)
				throws JSONException {
			super.handleDefaultErr(jsonObject);
		};

		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity has started finishing are dropped before any
			// view is touched.
			if (AccCommodityDetailActivity.this == null
					|| AccCommodityDetailActivity.this.isFinishing())
				return;
			super.handleMessage(msg);
		}

		@Override
		protected void handleRightJson(JSONObject jsonObject)
				throws JSONException {
			boolean success = jsonObject.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(jsonObject);
			} else {
				// Only the first Array_MCT401 row is read.
				JSONObject object = (JSONObject) jsonObject.getJSONArray(
						"Array_MCT401").get(0);

				String askPrice = object.getString("MCTS_ASK_PRICE"); // 买入价格
				String bidPrice = object.getString("MCTS_BID_PRICE"); // 卖出价格
				String updateTime = object.getString("UPDATE_TIME"); // 更新时间

				String prevAskText = currentInfo.getAskPrice();
				String prevBidText = currentInfo.getBidPrice();
				latestInfo.setAskPrice(askPrice);
				latestInfo.setBidPrice(bidPrice);
				latestInfo.setUpdateTime(updateTime);
				// Example: a previous ask of "100.50" and a new ask of "101.00" set UpDownBuy to
				// "1" (up, red), and equal prices set "0". If any of the four texts is empty, the
				// parse is skipped and the comparison below runs on the values from the last full
				// parse.
				if (!TextUtils.isEmpty(prevAskText)
						&& !TextUtils.isEmpty(prevBidText)
						&& !TextUtils.isEmpty(latestInfo.getAskPrice())
						&& !TextUtils.isEmpty(latestInfo.getBidPrice())) {
					prevAskPrice = Double.parseDouble(prevAskText);
					prevBidPrice = Double.parseDouble(prevBidText);
					latestAskPrice = Double.parseDouble(latestInfo.getAskPrice());
					latestBidPrice = Double.parseDouble(latestInfo.getBidPrice());
				}
				if (latestAskPrice > prevAskPrice) {
					latestInfo.setUpDownBuy("1");
				} else if (latestAskPrice < prevAskPrice) {
					latestInfo.setUpDownBuy("-1");
				} else {
					latestInfo.setUpDownBuy("0");
				}

				if (latestBidPrice > prevBidPrice) {
					latestInfo.setUpDownSell("1");
				} else if (latestBidPrice < prevBidPrice) {
					latestInfo.setUpDownSell("-1");
				} else {
					latestInfo.setUpDownSell("0");
				}
				Logger.debug("测试更新了详情页面");
				refreshView(latestInfo);
				// The auto-refresh loop runs here: each successful reply schedules the next
				// request one interval later. A failed reply schedules nothing, so the loop stops
				// until onResume or onStartConn requests again.
				if (autoRefresh) {
					handlerSJ8024.postDelayed(new Runnable() {

						@Override
						public void run() {
							currentInfo = latestInfo;
							requestQuote(false);
						}
					}, refreshIntervalMs);
				}
			}
		}
	};
}
