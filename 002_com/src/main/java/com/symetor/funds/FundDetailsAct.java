/*
 * Shows one fund's details screen. It takes a FundInfo from the launching intent, or starts with a
 * blank one and uses a "stock_code" extra, and loads a chart page for that code into a WebView.
 * When onStartConn runs it sends a detail query, and the reply fills fundData and the text views.
 * The shared fundData object ties the parts together: the query handler writes it, the follow
 * toggle reads and flips its focus flag, the four trade buttons copy its fields into maps for
 * FundBuyFlow, and back navigation hands it to finish. Broadcasts close a side menu on resume and
 * reopen it on stop, and touch handling splits gestures between the WebView and the enclosing
 * ScrollView.
 */
package com.symetor.funds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.AnalyticsSink;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mContext and parent inherited from CcbBaseAct; mContext is assigned in initViews, and the
 * click handlers and callbacks that read it only run after onCreate.
 */
public class FundDetailsAct extends CcbBaseAct {

	private TextView stockNameView = null;

	private Button attentionButton = null;

	private TextView netValueView = null;

	private TextView stockCodeView = null;

	private TextView stockTypeView = null;

	private TextView valueDateView = null;

	private TextView monthIncreaseView = null;

	private RadioButton subscribeRadio = null;

	private RadioButton redeemRadio = null;

	private RadioButton switchRadio = null;

	private RadioButton fixedInvestRadio = null;

	private WebView webView = null;

	private TextView errorView = null;

	private ProgressBar loadingBar = null;

	private HashMap<String, String> extraParams = null;

	private HashMap<String, String> requestParams = null;

	/**
	 * Holds only a prefix; initViews appends the fund code once, so appending again would produce
	 * a wrong chart address.
	 */
	private String fundChartUrl = "https://fund.symetor.com/jsp/ccbcom/fund/outline/fund_chart_ebank.jsp?ccbfundcode=";

	/**
	 * Set from the intent or created empty, then filled by the detail reply; follow replies flip
	 * its focus flag, and it is passed to finish on back.
	 */
	private FundInfo fundData = null;

	private EbsBaseHandler queryCallback = null;

	private EbsBaseHandler attentionCallback = null;

	/**
	 * Holds the trade button clicked last so that onActivityResult can replay that click.
	 */
	private View lastClickedView = null;

	private ScrollView scrollView = null;

	/**
	 * Raw screen coordinates of the previous touch event; they are reset on every move, so the
	 * thresholds compare per-event deltas rather than the whole swipe.
	 */
	private float downX = 0;
	private float downY = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccb_fund_act_details);
		initTitleBar();
		initViews();
	}
	@Override
	protected void onResume() {
		// 进到此页面关闭侧边栏
		if(parent != null && parent instanceof CategoryActivity) {
			// The close broadcast is sent only when the parent is a CategoryActivity and
			// logBackStack() returns true; other parents skip it.
			if(((CategoryActivity)parent).logBackStack()) {
				Intent intent = new Intent("close_slider_menu");
				mContext.sendBroadcast(intent);
			}
		}
		super.onResume();
	}

	@Override
	protected void calledOnStop() {
		// Super runs first, then the open broadcast pairs with the close broadcast sent from
		// onResume.
		super.calledOnStop();
		// 离开此页面打开侧边栏
		Intent intent = new Intent("open_slider_menu");
		mContext.sendBroadcast(intent);
	}

	private void initTitleBar() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.ccb_fund_detail_title), false, true);
	}

	private void initViews() {
		stockNameView = (TextView) findViewById(R.id.funds_details_name);
		netValueView = (TextView) findViewById(R.id.funds_details_value_num);
		stockCodeView = (TextView) findViewById(R.id.funds_details_code_num);
		stockTypeView = (TextView) findViewById(R.id.funds_details_type_num);
		valueDateView = (TextView) findViewById(R.id.funds_details_date_num);
		monthIncreaseView = (TextView) findViewById(R.id.funds_details_month_increase_num);

		attentionButton = (Button) findViewById(R.id.funds_details_attention_button);
		attentionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**添加关注和取消关注的操作**/
				toggleAttention();
			}
		});
		mContext = this;
		// A serializable "fundData" extra wins; otherwise fundData starts empty, so the chart
		// address uses the "stock_code" extra, and requestFundDetail sends that extra as well.
		if (getIntent() != null && getIntent().getSerializableExtra("fundData") != null) {
			fundData = (FundInfo) getIntent().getSerializableExtra("fundData");
			fundChartUrl += fundData.getCode();
		}else{
			fundData = new FundInfo();
			String stock_code=BtwapUtils.getStringExtra(this, "stock_code");
			fundChartUrl += stock_code;
		}
		//在webview加载图片前，添加进度条和没有网络时的提示view
		loadingBar = (ProgressBar)findViewById(R.id.funds_web_progressBar);
		errorView=(TextView)findViewById(R.id.ccb_fund_no_web);
		scrollView = (ScrollView) findViewById(R.id.fund_details_scrollView);
		
		webView = (WebView) findViewById(R.id.funds_details_image);
		// setLoadsImagesAutomatically is only called on API level 16 and above.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(true);
		// JavaScript must stay enabled for the javascript: URL that onReceivedError uses to blank
		// the page.
		webView.getSettings().setJavaScriptEnabled(true);
		/**
		 * 使页面获取响应，，解决无法获取webkit手势的问题
		 */
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Example: with the last event at (100, 300), a move to (130, 305) gives dx 30 >
				// 20 and dy 5 < 20, so the horizontal branch runs. A move to (103, 330) gives dy
				// 30 and dx 3, so the ScrollView may intercept again. Diagonal moves with both
				// deltas over 20, or both under, change nothing.
				switch (arg1.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// 不禁用拦截，不处理向下滑得值
					downX = arg1.getRawX();
					downY = arg1.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					// On release the click is forwarded through performClick, and the ScrollView
					// is allowed to intercept again for the next gesture.
					arg0.performClick();
					
					scrollView.requestDisallowInterceptTouchEvent(false);

					break;
				case MotionEvent.ACTION_MOVE:

					Logger.error("yyyyyy---------"+ Math.abs(arg1.getRawY() - downY));
					Logger.error("xxxxxx---------"+ Math.abs(arg1.getRawX() - downX));

					if (Math.abs(arg1.getRawX() - downX) > 20
							&& Math.abs(arg1.getRawY() - downY) < 20) {

						// 如果左右滑动，禁用ScrollView拦截
						webView.requestDisallowInterceptTouchEvent(true);
					}
					// 上下滑动，，优先睇ScrollView处理上下滑动
					if (Math.abs(arg1.getRawY() - downY) > 20
							&& Math.abs(arg1.getRawX() - downX) < 20) {
						scrollView.requestDisallowInterceptTouchEvent(false);
					}
					// The reference point moves with every event, so a slow swipe of many small
					// steps never crosses the 20-pixel thresholds.
					downX = arg1.getRawX();
					downY = arg1.getRawY();
					break;

				default:
					break;
				}

				// Returning false leaves the event unconsumed, so the WebView still handles it.
				return false;
			}
		});
		// The client is attached before loadUrl so that the progress and error callbacks fire for
		// the first load.
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(fundChartUrl);
		subscribeRadio = (RadioButton) findViewById(R.id.funds_details_buy_radiobutton);
		subscribeRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded before the flow starts, so a replay from onActivityResult repeats this
				// same action.
				lastClickedView = v;
				extraParams = new HashMap<String, String>();
				// Subscription passes no address and no request map, unlike the other three
				// buttons, and passes true as the fifth argument.
				FundBuyFlow.startFundFlow(mContext, null, null, extraParams, true, fundData,new AnalyticsSink.CompletionCallback() {
					
					@Override
					public void onComplete() {
						// On completion each flow broadcasts "fund_detail_broadcast" and then
						// closes this screen with a null result.
						Intent intent = new Intent("fund_detail_broadcast");
						sendBroadcast(intent);
						finish(null);	
					}
				});
			}
		});

		redeemRadio = (RadioButton) findViewById(R.id.funds_details_recovery_radiobutton);
		redeemRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastClickedView = v;
				// Each click builds fresh maps, so values from an earlier button never carry over.
				// Session values come from CcbApplication.jsonResults() at click time, and code,
				// name and market come from fundData as it stands then.
				requestParams = new HashMap<String, String>();
				requestParams.put("TXCODE","SFCN54");
				requestParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
				requestParams.put("STOCKCODE", fundData.getCode());
				requestParams.put("STOCKNAME", fundData.getName());
				requestParams.put("MARKETID", fundData.getMarketType());
				requestParams.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				requestParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				requestParams.put("SKEY", CcbApplication.jsonResults().getSkey());
				requestParams.put("MBSKEY", CcbApplication.jsonResults().getMbSkey());
				// 跳转参数
				extraParams = new HashMap<String, String>();
				extraParams.put("TITLENAME", "基金赎回");
				extraParams.put("NXQ_FLAG", "1");
				extraParams.put("PAGE_FLAG", "1");
				extraParams.put("STOCKCODE", fundData.getCode());
				extraParams.put("STOCKNAME", fundData.getName());
				extraParams.put("MARKETID", fundData.getMarketType());
				// Passes the value decoded from StringTable, the request map, the extras and false
				// as the fifth argument.
				FundBuyFlow.startFundFlow(mContext, StringTable.decode(StringTable.encodedTable2), requestParams, extraParams, false, fundData, new AnalyticsSink.CompletionCallback() {

					@Override
					public void onComplete() {
						Intent intent = new Intent("fund_detail_broadcast");
						sendBroadcast(intent);
						finish(null);
					}
				});
				
			}
		});

		switchRadio = (RadioButton) findViewById(R.id.funds_details_switch_radiobutton);
		switchRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastClickedView = v;
				requestParams = new HashMap<String, String>();
				// Built like the redemption request except for the transaction code; the extras
				// also add FLAG "4".
				requestParams.put("TXCODE", "SFC454");
				requestParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
				requestParams.put("STOCKCODE", fundData.getCode());
				requestParams.put("STOCKNAME", fundData.getName());
				requestParams.put("MARKETID", fundData.getMarketType());
				requestParams.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				requestParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				requestParams.put("SKEY", CcbApplication.jsonResults().getSkey());
				requestParams.put("MBSKEY", CcbApplication.jsonResults().getMbSkey());
				// 跳转参数
				extraParams = new HashMap<String, String>();
				extraParams.put("TITLENAME", "基金转换");
				extraParams.put("FLAG", "4");
				extraParams.put("NXQ_FLAG", "1");
				extraParams.put("PAGE_FLAG", "1");
				extraParams.put("MARKETID", fundData.getMarketType());
				extraParams.put("STOCKCODE", fundData.getCode());
				extraParams.put("STOCKNAME", fundData.getName());
				FundBuyFlow.startFundFlow(mContext,StringTable.decode(StringTable.encodedTable2), requestParams, extraParams, false, fundData, new AnalyticsSink.CompletionCallback() {

					@Override
					public void onComplete() {
						Intent intent = new Intent("fund_detail_broadcast");
						sendBroadcast(intent);
						finish(null);
					}
				});
				
			}
		});

		fixedInvestRadio = (RadioButton) findViewById(R.id.funds_details_fixed_radiobutton);
		fixedInvestRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lastClickedView = v;
				requestParams = new HashMap<String, String>();
				// Unlike redemption and switch, this sends FUNDCODE and CHECKFLAG instead of the
				// stock fields, and fills BRANCHID from getBranchNo rather than getBranchId.
				requestParams.put("TXCODE", "SFC309");
				requestParams.put("CHECKFLAG", "3");
				requestParams.put("FUNDCODE", fundData.getCode());
				requestParams.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				requestParams.put("BRANCHID", CcbApplication.jsonResults().getBranchNo());
				requestParams.put("SKEY", CcbApplication.jsonResults().getSkey());
				requestParams.put("MBSKEY", CcbApplication.jsonResults().getMbSkey());
				// 跳转参数
				extraParams = new HashMap<String, String>();
				extraParams.put("TITLENAME", "新增定投");
				extraParams.put("FLAG", "3");
				extraParams.put("BTXCODE", "SFCDT1");
				extraParams.put("NXQ_FLAG", "1");
				extraParams.put("PAGE_FLAG", "1");
				extraParams.put("FUNDCODE", fundData.getCode());
				// Fixed-investment extras also carry FUNDID and MARKETNAME.
				extraParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
				extraParams.put("MARKETID", fundData.getMarketType());
				extraParams.put("MARKETNAME", fundData.getMarketName());
				extraParams.put("STOCKCODE", fundData.getCode());
				extraParams.put("STOCKNAME", fundData.getName());
				FundBuyFlow.startFundFlow(mContext, StringTable.decode(StringTable.encodedTable2), requestParams, extraParams, false, fundData, new AnalyticsSink.CompletionCallback() {

					@Override
					public void onComplete() {
						Intent intent = new Intent("fund_detail_broadcast");
						sendBroadcast(intent);
						finish(null);
					}
				});
			}
		});
	}

	@Override
	public void onStartConn() {
		// The detail query starts from the base class hook onStartConn, not from onCreate.
		requestFundDetail();
	}

	private void requestFundDetail() {
		queryCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject rspObj) throws JSONException {
				if (rspObj != null) {
					// The first element of the "response" array holds "status" and "result";
					// getJSONArray, getJSONObject and getString throw JSONException when a key is
					// missing.
					JSONArray reqArr = rspObj.getJSONArray("response");
					JSONObject respObj = reqArr.getJSONObject(0);
					JSONObject resultObj = respObj.getJSONObject("result");
					String response = respObj.getString("status"); // status用作接口返回码判断

					// Only status "01" fills the screen; any other status shows the result in an
					// error dialog.
					if ("01".equals(response)) {
						// The five fields read with getString are required; the optional ones go
						// through AppHelper.getJsonString instead.
						String stock_name = resultObj.getString("stock_name");
						String stock_code = resultObj.getString("stock_code");
						String stock_type = resultObj.getString("stock_type");
						String net_value = resultObj.getString("net_value");
						String value_date = resultObj.getString("value_date");
						String market_type = AppHelper.getJsonString(resultObj, "market_type");
						String market_name = AppHelper.getJsonString(resultObj, "market_name");
						String fund_flag = AppHelper.getJsonString(resultObj, "fund_flag");
						String dac_flag = AppHelper.getJsonString(resultObj, "dac_flag");
						String isfocus = AppHelper.getJsonString(resultObj, "isfocus");

						String deductbala = AppHelper.getJsonString(resultObj, "deductbala");
						String increase_day = AppHelper.getJsonString(resultObj, "increase_day");
						String increase_month = AppHelper.getJsonString(resultObj, "increase_month");
						String increase_year = AppHelper.getJsonString(resultObj, "increase_year");
						String increase_quarter = AppHelper.getJsonString(resultObj, "increase_quarter");

						fundData.setName(stock_name);
						fundData.setCode(stock_code);
						fundData.setType(stock_type);
						fundData.setNetValue(net_value);
						fundData.setValueDate(value_date);
						fundData.setMarketType(market_type);
						fundData.setMarketName(market_name);
						fundData.setFundFlag(fund_flag);
						fundData.setDacFlag(dac_flag);
						fundData.setFocus(isfocus);
						fundData.setDeductBala(deductbala);
						// The daily change only colours the net value: above zero uses base_red,
						// below zero base_green and exactly zero base_text_black. An empty value
						// leaves the colour unchanged.
						if (!AppHelper.isNullOrEmpty(increase_day)) {
							Double dayIncreaseDouble = Double.parseDouble(increase_day);
							fundData.setDayIncrease(dayIncreaseDouble);
							// 日涨跌
							if (dayIncreaseDouble > 0) {
								netValueView.setTextColor(mContext.getResources().getColor(R.color.base_red));
							} else if (dayIncreaseDouble < 0) {
								netValueView.setTextColor(mContext.getResources().getColor(R.color.base_green));
							} else {
								netValueView.setTextColor(mContext.getResources().getColor(R.color.base_text_black));
							}
						}
						if (!AppHelper.isNullOrEmpty(increase_month)) {
							// The month change is stored as a fraction and shown multiplied by
							// 100. For example, "0.0123" becomes about 1.23, which is formatted
							// with "#.000" and given a trailing percent sign.
							fundData.setMonthIncrease(Double.parseDouble(increase_month));
							// 月涨幅
							monthIncreaseView.setText(AppHelper.formatMoneyWithPattern(String.valueOf(Double.parseDouble(increase_month) * 100), "#.000") + "%");
						}

						if (!AppHelper.isNullOrEmpty(increase_year)) {
							fundData.setYearIncrease(Double.parseDouble(increase_year));
						}

						if (!AppHelper.isNullOrEmpty(increase_quarter)) {
							fundData.setQuarterIncrease(Double.parseDouble(increase_quarter));
						}

						stockNameView.setText(fundData.getName());
						// The net value is parsed again and formatted to four decimals; if it does
						// not parse, the raw string is shown instead.
						if (!AppHelper.isNullOrEmpty(fundData.getNetValue())) {
							try {
								netValueView.setText(AppHelper.formatMoneyWithPattern(""+Double.parseDouble(fundData.getNetValue()), "#.0000"));
							} catch (NumberFormatException e) {
								netValueView.setText(fundData.getNetValue());
							}
						}
						stockCodeView.setText(fundData.getCode());
						stockTypeView.setText(fundData.getType());
						valueDateView.setText(fundData.getValueDate());
						// The button label follows isfocus: "1" offers removal, and any other
						// value offers following.
						if ("1".equals(isfocus)) { // 显示是否已关注
							attentionButton.setText(R.string.ccb_fund_remove_attention);
						} else {
							attentionButton.setText(R.string.ccb_fund_attention_now);
						}

						// 判断基金是否是认申购，定投的逻辑
						if (AppHelper.isNullOrEmpty(fund_flag)) {
							// An empty fund_flag disables subscription and swaps its top icon.
							subscribeRadio.setEnabled(false);
			 				Drawable drawable= mContext.getResources().getDrawable(R.drawable.fund_bug_no_enable);
			 				// setCompoundDrawables uses the drawable's bounds as they are, so the
			 				// bounds are set to the minimum size first; without them the icon
			 				// would not show.
			 				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							subscribeRadio.setCompoundDrawables(null, drawable, null, null);
						}
						// Only dac_flag "0" disables fixed investment; empty or other values leave
						// it enabled.
						if ("0".equals(dac_flag)) {
							fixedInvestRadio.setEnabled(false);
			 				Drawable drawable= mContext.getResources().getDrawable(R.drawable.fund_bug_no_enable);
			 				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							fixedInvestRadio.setCompoundDrawables(null, drawable, null, null);
						}
						// doAfter200 receives true here and false on the error path.
						doAfter200(true);// 正确的请求做请求完毕处理

					} else { // 右边错误返回的时候，弹出系统错误；
						RequestHelper.showErrorDialog(resultObj);
						doAfter200(false);// 错误的请求只做请求完毕处理
					}
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NXQ002");
		// A non-empty "stock_code" extra takes priority over fundData, and the "market_type" extra
		// is sent with it.
		String stock_code = BtwapUtils.getStringExtra(this, "stock_code");
		if(!AppHelper.isNullOrEmpty(stock_code)) { 
			params.put("stock_code", stock_code);
			params.put("market_type",BtwapUtils.getStringExtra(this, "market_type"));
		} else {
			params.put("stock_code", fundData.getCode());
			params.put("market_type", fundData.getMarketType());
		}
		
		RequestHelper.sendRequest(this, queryCallback, params, 100);
	}

	private void toggleAttention() {
		attentionCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject rspObj) throws JSONException {
				if (rspObj != null) {
					JSONArray reqArr = rspObj.getJSONArray("response");
					JSONObject respObj = reqArr.getJSONObject(0);
					JSONObject resultObj = respObj.getJSONObject("result");
					String status = respObj.getString("status"); // status用作接口返回码判断
					if ("01".equals(status)) {
						// opt_flag "0" and "2" set the removal label and focus "1", while "1" and
						// "3" set the follow label and focus "0". Each shows its own message, and
						// any other value changes nothing.
						String opt_flag = resultObj.getString("opt_flag");
						
						if ("0".equals(opt_flag)) {
							RequestHelper.showMessageDialog(null, "关注基金成功");
							attentionButton.setText(R.string.ccb_fund_remove_attention);
							fundData.setFocus("1");
						} else if ("1".equals(opt_flag)) {
							RequestHelper.showMessageDialog(null, "取消关注基金成功");
							attentionButton.setText(R.string.ccb_fund_attention_now);
							fundData.setFocus("0");
						} else if ("2".equals(opt_flag)){
							RequestHelper.showMessageDialog(null, "该基金为已关注基金");
							attentionButton.setText(R.string.ccb_fund_remove_attention);
							fundData.setFocus("1");
						} else if ("3".equals(opt_flag)) {
							RequestHelper.showMessageDialog(null, "该基金已取消关注");
							attentionButton.setText(R.string.ccb_fund_attention_now);
							fundData.setFocus("0");
						}
					} else { // 右边错误返回的时候，弹出系统错误；

						RequestHelper.showErrorDialog(resultObj);
					}
				}
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txCode", "NXQ004");
		params.put("fund_code", fundData.getCode());
		// The operation comes from the stored focus flag: "1" sends "1", and anything else,
		// including null, sends "0". The reply handler then updates the flag for the next toggle.
		if ("1".equals(fundData.getFocus())) {
			params.put("operation", "1");
		} else {
			params.put("operation", "0");
		}
		RequestHelper.sendRequest(this, attentionCallback, params, 100);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request code 100 calls toggleAttention again, so the follow request is
		// resent using the current focus flag.
		if (resultCode == RESULT_OK && requestCode == 100) {
			this.toggleAttention();
		}

		// For request code 65280, an OK result replays the last trade button click when
		// loginModule() returns true; if no button was clicked yet, nothing happens.
		if(resultCode == RESULT_OK && requestCode == 65280 && CcbApplication.loginModule() && lastClickedView != null) {
			lastClickedView.performClick();
		}
	}

	@Override
	public boolean handleBack(String url, int stepBack, KeyEvent keyEvent) {
		// Back always finishes with fundData, carrying any focus change made here, and returns
		// true to report the key as handled.
		finish(fundData);
		return true;
	}
	
	


	/**
	 * 加载进度条；没有网络的时候提示；
	 * */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads inside the same WebView; returning true keeps the system from
			// handling it.
			view.loadUrl(url);
			return true;
		}
		/**
		 * 证书校验失败时中止加载
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error){
			handler.cancel();
		}

		@Override
		public void onReceivedError(final WebView webView, int errorCode,
				String description, String failingUrl) {
			
			//加载网页失败处理处理
			webView.stopLoading();
			// Stopping, clearing and blanking the body removes the browser's own error page before
			// the error text is shown.
			webView.clearView();
			webView.loadUrl("javascript:document.body.innerHTML=\"\"");// 清空页面内容
			
			errorView.setVisibility(View.VISIBLE);
			errorView.setText(Html.fromHtml(getResources().getString(
					R.string.no_web)));
			//设置错误页面的点击事件(重新加载网页)
			errorView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the error text reloads the page; onPageStarted then hides the text
					// again and shows the progress bar.
					webView.reload();
				}
			});
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each load start, including reloads triggered from the error text, shows the progress
			// bar and hides any earlier error text.
			loadingBar.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		}
	};
}
