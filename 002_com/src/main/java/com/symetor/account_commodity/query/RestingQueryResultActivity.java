/*
 * Shows the user's resting (pending) commodity orders as a paged list that the user can pull to
 * load more. onStartConn installs one response handler and asks for page 1. requestPage sends the
 * query after login, taking its filters from the launching intent. The handler appends the parsed
 * rows to listEntry, and renderEntries then rebuilds every row view from that list. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, clears the list and reloads page
 * 1. If a refresh finds no orders left, the page closes.
 */
package com.symetor.account_commodity.query;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂单查询结果页
 */
public class RestingQueryResultActivity extends CcbBaseAct implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Holds one inflated row per entry in listEntry; renderEntries empties and refills it.
	 */
	private LinearLayout contentLayout;
	private PullToRefreshView pullToRefresh;
	private Intent intent;
	private String endDate;// 结束日期
	private String startDate;// 开始日期
	private String formatStartDate;// 格式化开始日期
	private String formatEndDate;// 格式化结束日期
	/**
	 * Comes from the server's TOT_PAGE_NUM as a string; onFooterRefresh parses it to decide
	 * whether another page exists.
	 */
	private String totalPageNum;// 总页数
	private String curPageNo;// 当前页
	private RefreshRestingQueryBroadReceiver refreshReceiver;// 信息更新广播
	/**
	 * Set by the receiver so that an empty result closes the page instead of staying open. It is
	 * reset only on that empty path.
	 */
	private boolean isRefreshBroad = false;// 是否为刷新通知触发的请求
	/**
	 * Grows across pages, because each response appends to it. Only the receiver (and isRefurbish)
	 * clears it, and row view ids index into it.
	 */
	private List<CancelPositionInfo> listEntry = new ArrayList<CancelPositionInfo>();
	private boolean isRefurbish;//为true时先清空列表
	private EbsBaseHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_resting_query_result);
		setupTitleBar();
		initViews();
		refreshReceiver = new RefreshRestingQueryBroadReceiver();
		registerReceiver(refreshReceiver, new IntentFilter(
				"refresh_resting_query_broadcast"));
	}

	/**
	 * 设置titleBar
	 */
	private void setupTitleBar() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.acc_commodity_resting_query),
				false, true);
	}

	@Override
	protected void onPageShow() {
		GoldDepositDialogs.closeSiblingActivities(this);
		CcbApplication.jsonResults().addPageListener(
				RequestHelper.getString2(R.string.acc_commodity_resting_query), this);
		super.onPageShow();
	}

	/**
	 * 初始化View对象，并设置监听
	 */
	private void initViews() {
		intent = this.getIntent();
		contentLayout = (LinearLayout) findViewById(R.id.acc_commodity_resting_query_result_ll);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullto_refresh);
		pullToRefresh.setOnHeaderRefreshListener(this);
		pullToRefresh.setOnFooterRefreshListener(this);
	}

	/**
	 * Builds the handler before the first request, because requestPage passes this field to the
	 * network call.
	 */
	@Override
	public void onStartConn() {
		handler = new CcbBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject responseJson) throws JSONException {
				if (isRefurbish) {
					listEntry.clear();
				}
				// On a failed response nothing is parsed, but the already loaded rows are still
				// rendered below.
				boolean success = responseJson.getBoolean("SUCCESS");
				if (success) {
					totalPageNum = responseJson.getString("TOT_PAGE_NUM");// 总页数
					curPageNo = responseJson.getString("CUR_PAGE_NO");// 当前页
					String recNum = responseJson.getString("TOTAL_NUM");// 总条数
					// An empty or non-positive TOTAL_NUM ends the handler early, so the old rows
					// stay on screen. A non-numeric value makes parseInt throw
					// NumberFormatException.
					if (AppHelper.isNullOrEmpty(recNum)
							|| Integer.parseInt(recNum) <= 0) {
						if (isRefreshBroad) {
							isRefreshBroad = false;
							RestingQueryResultActivity.this.finish(null);
						} else {
							doAfter200(false);
						}
						CommodityFormatter.showErrorDialog(RestingQueryResultActivity.this.mContext
								.getString(R.string.commodity_error));
						return;
					}
					JSONArray jsonArray = responseJson
							.getJSONArray("Array_MCT504");
					if (jsonArray != null && jsonArray.length() > 0) {
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject obj = (JSONObject) jsonArray.get(i);
							CancelPositionInfo info = new CancelPositionInfo();
							info.entrId = obj.getString("ENTR_ID");//委托合同号
							info.varietyCode = obj.getString("VARIETY_CODE");//品种代码
							info.varietyName = obj.getString("VARIETY_NAME");//品种名称
							info.weightUnit = obj.getString("WEIGHT_UNIT");//重量单位
							info.ocFlag = obj.getString("OC_FLAG");//开平标志
							info.lsFlag = obj.getString("LS_FLAG");//买卖方向
							info.plFlag = obj.getString("PL_FLAG");//止盈止损标志
							info.entrType = obj.getString("ENTR_TYPE");//委托类型
							info.dealBalance = obj.getString("DEAL_BAL");//委托余量
							info.entrPrice = obj.getString("MCTS_ENTR_PRICE");//委托价格
							info.entrAmount = obj.getString("MCTS_ENTR_AMOUT");//委托数量
							info.entrTime = obj.getString("ENTR_TIME");//委托日期
							info.entrInvalidTime = obj.getString("ENTR_INVALID_TIME");//有效日期
							info.addEntrFlag = obj.getString("ADD_ENTR_FLAG");//追加委托标志
							info.entrStatus = obj.getString("ENTR_STAT");//委托状态
							info.productName = CommodityFormatter.getCurrencyUnitOf(info.varietyCode);//货币单位
							// the same order under the names the detail, cancel and append pages read
							info.orderNo = info.entrId;
							info.contractName = info.varietyName;
							info.marketCode = info.lsFlag;
							info.contractCode = info.ocFlag;
							info.profitType = info.plFlag;
							info.averagePrice = info.amount = info.entrAmount;
							info.quantity = info.openPrice = info.positionPrice = info.entrPrice;
							info.marketValue = info.dealBal = info.dealBalance;
							info.expiryDay = info.closeTime = info.entrInvalidTime;
							info.dealTime = info.entrTime;
							info.orderStatus = info.dealStatus = info.entrStatus;
							info.appendFlag = info.addEntrFlag;
							info.amountUnit = info.quantityUnit = info.weightUnit;
							info.currencyUnit = info.dealUnit = info.priceUnit = info.productName;
							listEntry.add(info);
						}
					}
				} else {
					handleDefaultErr(responseJson);
				}
				renderEntries();
				doAfter200(success);
			}
		};
		//获取当前日期
        Date date = new Date(new java.util.Date().getTime());
        endDate = date.toString();
        startDate = endDate;
		// This page-1 request is the same one the refresh receiver repeats.
		requestPage("1", "0", formatDate(startDate), formatDate(endDate), true);
	}

	/**
	 * 分页请求
	 * @param curPage 当前页码
	 * @param type 上下拉标记位
	 * @param strInDate 开始日期
	 * @param strOutDate 结束日期
	 * @param ProgressDialog 标记位
	 */
	private void requestPage(String curPage, String type, String strInDate,
			String strOutDate, boolean ProgressDialog) {
		// The parameter map is built inside doTransfer, so it is only sent once runWithLogin runs
		// the transfer.
		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> paramsmap = new HashMap<String, String>();
				paramsmap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				paramsmap.put("TXCODE", "SJ8030");
				paramsmap.put("ACCT_NO", CcbApplication.jsonResults().getAccountNo());
				paramsmap.put("MERCHANDISE_CODE", intent.getStringExtra("accCommodityIndex"));
				paramsmap.put("VARIETY_CODE", intent.getStringExtra("productIndex"));
				paramsmap.put("ENTR_TYPE", intent.getStringExtra("positionTypeIndex"));
				paramsmap.put("OC_FLAG", "9");
				paramsmap.put("LS_FLAG", "9");
				paramsmap.put("PL_FLAG", "9");
				paramsmap.put("ENTR_PERIOD_CODE", "9");
				paramsmap.put("ENTR_STAT", intent.getStringExtra("statusIndex"));
				// The dates sent come from the intent extras, not from strInDate/strOutDate. Those
				// two are only stored so that later page requests can pass them along.
				paramsmap.put("ENTR_START_DATE", intent.getStringExtra("start_date"));
				paramsmap.put("ENTR_END_DATE", intent.getStringExtra("end_date"));
				paramsmap.put("CUR_PAGE_NO", curPage);
				// The page size of 10 is fixed. onFooterRefresh pages with the server's CUR_PAGE_NO and
				// TOT_PAGE_NUM and never uses this number.
				paramsmap.put("INQUIRE_NUM", "10");
				
				AnnuitySmsHelper.sendRequest(
						RestingQueryResultActivity.this, handler,
						paramsmap,true, AnnuityUrls.url);
			}
		});
		// These assignments run as soon as the login wrapper is set up, not when the response
		// arrives.
		formatStartDate = strInDate;
		formatEndDate = strOutDate;
	}
	
	/**
	 * 动态添加挂单查询项
	 */
	private void renderEntries() {
		// Every render redraws the whole list, so appending a page redraws the earlier pages too.
		contentLayout.removeAllViews();
		for (int i = 0; i < listEntry.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.acc_commodity_resting_query_list, null);
			// The index doubles as the view id. The click listener reads it back with v.getId() to
			// find the matching listEntry element.
			view.setId(i);//设置ID 区分item
			TextView dateText = (TextView) view
					.findViewById(R.id.acc_commodity_resting_query_list_date_tv);
			TextView productNameText = (TextView) view
					.findViewById(R.id.acc_commodity_resting_query_list_product_name_tv);
			TextView hosingAmountText = (TextView) view
					.findViewById(R.id.acc_commodity_resting_query_list_contract_num_tv);
			TextView buysellText = (TextView) view
					.findViewById(R.id.acc_commodity_resting_query_list_sign_tv);
			TextView statusText = (TextView) view
					.findViewById(R.id.acc_commodity_resting_query_list_status_tv);
			TextView stopProfitText = (TextView) view
					.findViewById(R.id.acc_commodity_resting_query_list_type_tv);
			TextView stopLossText = (TextView) view.findViewById(R.id.acc_commodity_resting_query_list_stop_loss_tv);
			View divider = view.findViewById(R.id.acc_commodity_resting_query_list_divider);
			CancelPositionInfo info = listEntry.get(i);
			dateText.setText(info.entrTime);
			productNameText.setText(info.varietyName);
			hosingAmountText.setText(info.entrAmount+info.weightUnit);
			buysellText.setText(this.formatPositionLabel(info.lsFlag, info.ocFlag));
			stopLossText.setText(this.formatStopType(info.plFlag));
			stopProfitText.setText(this.formatEntryType(info.entrType));
			statusText.setText(CommodityFormatter.getOrderStatusText((info.entrStatus)));
			// Only the last row hides its divider.
			if (i >= listEntry.size() - 1) {
				divider.setVisibility(View.GONE);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RestingQueryDetailActivity.class);
					Bundle bundle = new Bundle();
					// The detail page receives the CancelPositionInfo wrapped in a Bundle under
					// "bundle", with the key "info".
					bundle.putSerializable("info", (Serializable) listEntry.get(v.getId()));
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			});
			contentLayout.addView(view, ViewLayoutParams.itemParams);
		}
		// Runs once after all rows are added.
		TextAlignHelper.apply(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the footer animation right away. The loaded page appears when the handler renders
		// it.
		pullToRefresh.onFooterRefreshComplete();
		// Needs both page numbers from an earlier successful response. Before that, pulling does
		// nothing. For example, curPageNo "2" and totalPageNum "5" request page "3", while "5" and
		// "5" request nothing.
		if (!BtwapUtils.isEmpty(curPageNo)&& !BtwapUtils.isEmpty(totalPageNum)&& curPageNo != null&& totalPageNum != null) {	
			int currentPageNum = Integer.parseInt(curPageNo);
			int totalPage_Num = Integer.parseInt(totalPageNum);
			if(currentPageNum<totalPage_Num){
				currentPageNum++;
				requestPage(currentPageNum+"", "1", formatStartDate,formatEndDate, false);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Only stops the header animation. Pulling down does not reload.
		pullToRefresh.onHeaderRefreshComplete();
	}
	
	/**
	 * 格式化日期
	 * @param str 老格式的日期
	 * @return 用于请求的新格式日期
	 */
	private String formatDate(String str) {
	    // Splits on "-" and joins the first three parts, so yyyy-mm-dd becomes yyyymmdd. Text
	    // after a third dash is dropped, and fewer than two dashes throws
	    // ArrayIndexOutOfBoundsException.
	    return str.split("-")[0]+str.split("-")[1]+str.split("-")[2];
	}
	
	/**
	 * 格式化开平仓标志 买卖信息
	 */
	private String formatPositionLabel(String bsflag, String opflag) {
		// Anything but "L" (null included) counts as 空头, and anything but "O" counts as 平仓. For
		// example, "L" with "C" gives 多头平仓.
		return (("L".equals(bsflag))?"多头":"空头") + (("O".equals(opflag))?"开仓":"平仓");
	}
	
	/**
	 * 格式化止盈类型
	 */
	private String formatStopType(String stoptype){
	    // Every flag other than "P" shows 止损. A null flag throws NullPointerException.
	    return stoptype.equals("P")?"获利":"止损"; 
	}
	
	/**
	 * 格式化委托类型
	 */
	private String formatEntryType(String entrtype){
		// Maps G, B, A and F to labels and any other code to an empty string. A null type throws
		// NullPointerException.
		return entrtype.equals("G")?"普通":(entrtype.equals("B")?"双向":(entrtype.equals("A")?"追加":(entrtype.equals("F")?"强平":"")));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and the reset keep a second destroy pass from unregistering twice.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}
	
	// 刷新通知
	public class RefreshRestingQueryBroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent in) {// 接收到通知后调用方法
			// Clearing first means the next response rebuilds the list from page 1 alone. This
			// relies on onStartConn having already set startDate and endDate.
			isRefreshBroad = true;
			listEntry.clear();
			requestPage("1", "0", formatDate(startDate), formatDate(endDate),
					true);
		}
	}
}
