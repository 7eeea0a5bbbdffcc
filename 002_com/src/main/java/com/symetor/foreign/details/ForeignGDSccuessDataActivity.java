/*
 * Shows a paged list of successful pending foreign-exchange orders for one account, and opens a
 * web detail page with a current rate when a row is tapped. Values from the launching intent feed
 * loadOrderList, whose response fills dealList, the paging fields and three account values that
 * are reused later. A tap stores the row in selectedDeal; loadCurrencyFlags then resolves the
 * currency pair, loadRate fetches the matching rate, and openDetailPage builds the page
 * parameters. detailRequested and quietMode are shared flags: once a detail page has opened,
 * onStartConn stops loading and onResume resets paging and reloads the list without the
 * empty-result warning.
 */
package com.symetor.foreign.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.menu.MenuAction;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 挂单查询-成功挂单 
 */
public class ForeignGDSccuessDataActivity extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Date range and time flag come from the intent and are sent unchanged with every list
	 * request.
	 */
	private String				startDate;
	private String				endDate;
	private String				timeFlag;
	/**
	 * Account whose number and type go into every list request and every detail page.
	 */
	private AccountItem			account;
	/**
	 * Rows behind the adapter; loadOrderList appends to them or replaces them, and the click
	 * handler indexes them by list position.
	 */
	private ArrayList<ForeignDetailItem>	dealList;
	private ListView			listView;
	private InquiryListAdapter	adapter;
	private TextView			emptyTextView;
	/**
	 * Paging values are kept as the strings the server returns and are parsed as integers only in
	 * onFooterRefresh.
	 */
	private String				currentPage	= "1";
	private String				totalPage	= "1";
	private PullToRefreshView	refreshView;
	/**
	 * Empty on the first load and after a reset, and "1" when the footer asks for a further page.
	 */
	private String				chooseMark	= "";
	private String				entrustType	= "";
	/**
	 * Paging value copied from each list response and sent back unchanged with the next list
	 * request.
	 */
	private String				locStr		= "";

	/* 由当前请求带到下个请求的数据 */
	private String				accBranchId;
	private String				acc434No;
	private String				newVersion;

	/* 由所选成功挂单详情弹出页所需要的数据 */
	private ForeignDetailItem		selectedDeal	= null;
	/**
	 * False until a detail page has been opened; nothing in this class sets it back to false, so
	 * every later onResume reloads the list.
	 */
	private Boolean				detailRequested	= false;
	private String				detailUrl		= "/cmccb/client/NEWUI/invest/foreign_exchange/exQuery_detail.wml?local=/invest/foreign_exchange/exQuery_detail.wml";
	/**
	 * Filled by loadCurrencyFlags from the currency list entries whose curFlag matches the
	 * selected deal's codes.
	 */
	private String				buyCurCode;
	private String				sellCurCode;
	private String				buyCurFlag;
	private String				sellCurFlag;
	/**
	 * Set by loadRate from the response field chosen by trade direction and cash flag, then
	 * formatted into refRate.
	 */
	private String				rate;
	/**
	 * When true, an empty list result shows no warning dialog.
	 */
	private Boolean				quietMode		= false;
	/**
	 * "1" when the rate is queried in the sell direction, "0" for buy; openDetailPage resets it to
	 * "-1" after copying it.
	 */
	private String				buyOrSell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout must be set before initViews looks up the list, empty view and refresh view.
		setContentView(R.layout.swqx_list2);
		mContext = this;
		super.useDefaultTitle("挂单查询 ", false, true);
		initViews();
	}

	@Override
	public void onStartConn() {
		// After a detail page has been opened, the initial append load is skipped because onResume
		// does the reload.
		if (detailRequested == false) {
			loadOrderList("0");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (detailRequested == true) {
			// 打开过详情页后，重置分页状态并重新加载列表
			dealList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			quietMode = true;
			// chooseMark, currentPage and locStr are reset so the request starts again from page
			// one, and loadType "1" replaces the rows.
			chooseMark = "";
			currentPage = "1";
			locStr = "";
			loadOrderList("1");
		}
	}

	/**
	 * 初始化
	 */
	public void initViews() {
		Intent intent = getIntent();
		startDate = intent.getStringExtra("START_DATE");
		endDate = intent.getStringExtra("END_DATE");
		timeFlag = intent.getStringExtra("TIME_FLAG");
		// The "fan" extra carries the AccountItem used for all later requests.
		account = (AccountItem) intent.getSerializableExtra("fan");
		entrustType = intent.getStringExtra("ENTRUSTTYPE");

		dealList = new ArrayList<ForeignDetailItem>();
		listView = (ListView) findViewById(R.id.list);
		emptyTextView = (TextView) findViewById(R.id.empty);

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 indexes dealList directly, which works because the adapter is built on the
				// same list.
				selectedDeal = dealList.get(arg2);
				Logger.info("ForeignGDSccuessDataActivity选中的是=" + arg2);
				loadCurrencyFlags();
			}
		});

	}

	/**
	 * 查询币种
	 */
	public void loadCurrencyFlags() {
		// Requests the currency list and matches each curFlag against the buy code stored in
		// teller and the sell code stored in branchName.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("txCode", "NX0009");
		RequestHelper.sendRequest(this, new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				Logger.info("NX0009:" + jsonObject.toString());
				if (Boolean.valueOf(jsonObject.toString().contains("errCode"))) {
					handleDefaultErr(jsonObject);
				} else {
					JSONObject j1 = (JSONObject) jsonObject.getJSONArray("response").get(0);
					JSONArray array = j1.getJSONObject("result").getJSONArray("List");
					ForeignDataCache.clearAll();
					for (int j = 0; j < array.length(); j++) {
						JSONObject s = array.getJSONObject(j);
						String currencyCode = s.getString("curType");
						s.getString("curDes");
						String currencyFlag = s.getString("curFlag");
						// A matching entry fills the code and flag for the buy side; the next
						// check does the same for the sell side.
						if (currencyFlag.equals(selectedDeal.getTeller())) {
							buyCurCode = currencyCode;
							buyCurFlag = currencyFlag;
						}
						if (currencyFlag.equals(selectedDeal.getBranchName())) {
							sellCurCode = currencyCode;
							sellCurFlag = currencyFlag;
						}
					}

					// For example, with buy flag A and sell flag B, reverse is "B/A"; if
					// selectedList contains "B/A", the rate is queried as sell code/buy code with
					// flag "1".
					String forward = buyCurFlag + "/" + sellCurFlag;
					String reverse = sellCurFlag + "/" + buyCurFlag;
					// 反向币对在列表中时按卖出方向查询汇率
					if (ForeignDataCache.selectedList.contains(reverse)) {
						loadRate(sellCurCode + "/" + buyCurCode, "1");
						buyOrSell = "1";
					} else {
						loadRate(buyCurCode + "/" + sellCurCode, "0");
						buyOrSell = "0";
					}
				}
			}

		}, param);
	}

	/**
	 * 查询汇率
	 */
	public void loadRate(String txCode, final String flag) {
		// DataDic goes in the request head; the body carries the rate function code, today's date
		// from ForeignDataCache and the currency pair in purv_btmp.
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("DataDic", "1");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("txCode", "NX0006");
		param.put("FUN_CODE", "2");
		param.put("FXR_EFFDT", ForeignDataCache.currentDate());
		param.put("purv_btmp", txCode);
		RequestHelper.sendRequest(this, new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jsonObject200) throws JSONException {
				if (Boolean.valueOf(jsonObject200.toString().contains("errCode"))) {
					handleDefaultErr(jsonObject200);
					doAfter200(false);
				} else {
					JSONObject j1 = (JSONObject) jsonObject200.getJSONArray("response").get(0);
					JSONObject s = j1.getJSONObject("result");
					// Flag "1" with cash code "0" reads longGSellRate and with "1" reads
					// sportESellRate; flag "0" reads longGBuyRate or spotEBuyRate; any other cash
					// code leaves rate unchanged.
					if ("1".equals(flag)) {
						// 卖出
						if (selectedDeal.getPayeeName().equals("0")) {
							rate = s.getString("longGSellRate");
						} else if (selectedDeal.getPayeeName().equals("1")) {
							rate = s.getString("sportESellRate");
						}
					} else if ("0".equals(flag)) {
						// 买入
						if (selectedDeal.getPayeeName().equals("0")) {
							rate = s.getString("longGBuyRate");
						} else if (selectedDeal.getPayeeName().equals("1")) {
							rate = s.getString("spotEBuyRate");
						}
					}

					// Reached only on a successful rate response; the error branch reports the
					// error and calls doAfter200(false).
					openDetailPage();
				}
			}

		}, param, head);
	}

	/**
	 * 打开详情页
	 */
	public void openDetailPage() {
		// Item fields are mapped back to the server keys they were read from in loadOrderList, for
		// example summary back to dealDate and teller back to buyCurCode.
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("MBSKEY", CcbApplication.getInstance().getMbsKey());
		urlParams.put("ACC_NO", account.getAccountNo());
		urlParams.put("ACC_TYPE", account.getAccountType());
		urlParams.put("ACC_BRANCHID", accBranchId);
		urlParams.put("ACC_NO434", acc434No);
		urlParams.put("NEWVersion", newVersion);
		urlParams.put("contractNo", selectedDeal.getSerialNo());// 合约号
		urlParams.put("dealNo", selectedDeal.getVoucherNo());// 成交编号
		urlParams.put("entrustTime", selectedDeal.getTxnStatus());// 委托时间
		urlParams.put("transPDesc", selectedDeal.getTxnDateTime());// 交易类型
		urlParams.put("cashCode", selectedDeal.getPayeeName());// 钞汇标志
		urlParams.put("cashType", selectedDeal.getPayeeAccount());

		urlParams.put("buyCurFlag", selectedDeal.getPayeeBank());// 买入币种
		urlParams.put("buyPrice", selectedDeal.getCurrency());// 买入金额
		urlParams.put("sellCurFlag", selectedDeal.getTradeDate());// 卖出币种
		urlParams.put("sellPrice", selectedDeal.getAmount());// 卖出金额
		urlParams.put("posRate", selectedDeal.getTradeTime());// 头寸汇率
		urlParams.put("dealPosRate", selectedDeal.getFee());// 平仓汇率
		urlParams.put("dealDate", selectedDeal.getSummary());// 成交日期
		urlParams.put("dealTime", selectedDeal.getCounterpartyName());// 成交时间
		urlParams.put("bargainStatu", selectedDeal.getExchangeRate());// 成交状态
		urlParams.put("statusDesc", selectedDeal.getBalance());// 合约状态
		urlParams.put("transType", selectedDeal.getRemark());// 业务类型
		urlParams.put("transTypeDesc", selectedDeal.getChannel());// 业务种类

		urlParams.put("buyCurCode", selectedDeal.getTeller());
		urlParams.put("sellCurCode", selectedDeal.getBranchName());
		// The rate is shown with the pattern "#,###.0000", so it always has four decimals.
		urlParams.put("refRate", AppHelper.formatMoneyWithPattern(rate, "#,###.0000"));
		urlParams.put("buyOrSell", buyOrSell);

		// Both flags are set before the page opens, so returning to this screen reloads the list
		// quietly.
		detailRequested = true;
		buyOrSell = "-1";//重置
		quietMode = true;
		MenuAction.openWebPage(this, detailUrl, null, urlParams);
	}

	/**
	 * 加载挂单列表
	 * @param loadType 0-追加加载 1-清空列表后重新加载
	 */
	public void loadOrderList(final String loadType) {
		HashMap<String, String> param = new HashMap<String, String>();
		// Builds the list request from the account, date range, entrust type and the current
		// paging state.
		param.put("txCode", "SE3207");
		param.put("ACC_NO", account.getAccountNo());
		param.put("accType", account.getAccountType());
		param.put("START_DATE", startDate);
		param.put("END_DATE", endDate);
		param.put("TIME_FLAG", timeFlag);
		param.put("FLAG", "0");
		// A Chinese setting sends an empty LANG, and any other setting sends "EN".
		if (ForeignDataCache.enabled) {//中文
			param.put("LANG", "");
		} else {//英文
			param.put("LANG", "EN");
		}
		param.put("CHOOSEMARK", chooseMark);
		param.put("CURRENTPAGE", currentPage);
		param.put("ENTRUSTTYPE", entrustType);
		param.put("locStr", locStr);
		RequestHelper.sendRequest(this, new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				if (Boolean.valueOf(jsonObject.toString().contains("errCode"))) {
					handleDefaultErr(jsonObject);
				} else {
					JSONObject j1 = (JSONObject) jsonObject.getJSONArray("response").get(0);
					JSONObject result = j1.getJSONObject("result");

					// Paging values and the three account values are overwritten by each response
					// before its rows are parsed.
					currentPage = result.getString("currentPage");
					totalPage = result.getString("totalPage");
					locStr = result.getString("locStr");

					accBranchId = result.getString("ACC_BRANCHID");
					acc434No = result.getString("ACC_NO434");
					newVersion = result.getString("NEWVersion");

					// An empty totalPage is treated as having no orders and shows the empty view.
					if (!TextUtils.isEmpty(totalPage)) {
						JSONArray jsonArray = result.getJSONArray("investExchangList");
						// Rows are cleared only for a replacing load (loadType "1") that actually
						// returned rows.
						if (jsonArray.length() != 0 && "1".equals(loadType)) {
							dealList.clear();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectJ = (JSONObject) jsonArray.get(i);

							ForeignDetailItem item = new ForeignDetailItem();
							item.setCounterpartyName(jsonObjectJ.getString("dealTime"));//成交时间
							item.setSummary(jsonObjectJ.getString("dealDate"));//成交日期
							item.setExchangeRate(jsonObjectJ.getString("bargainStatu"));//成交状态

							item.setPayeeBank(jsonObjectJ.getString("buyCurFlag"));//买入币种
							item.setCurrency(jsonObjectJ.getString("buyPrice"));//买入金额
							item.setTradeDate(jsonObjectJ.getString("sellCurFlag"));//卖出币种
							item.setAmount(jsonObjectJ.getString("sellPrice"));//卖出金额

							item.setPayeeName(jsonObjectJ.getString("cashCode"));//钞汇标志
							item.setPayeeAccount(jsonObjectJ.getString("cashType"));

							item.setSerialNo(jsonObjectJ.getString("contractNo"));//合约号
							item.setVoucherNo(jsonObjectJ.getString("dealNo"));//成交编号
							item.setFee(jsonObjectJ.getString("dealPosRate"));//平仓汇率
							item.setTradeTime(jsonObjectJ.getString("posRate"));//头寸汇率

							item.setTxnDateTime(jsonObjectJ.getString("transPDesc"));//交易类型
							item.setBalance(jsonObjectJ.getString("statusDesc"));//合约状态
							item.setNote(jsonObjectJ.getString("transPurpose"));//交易用途

							item.setRemark(jsonObjectJ.getString("transType"));//业务类型
							item.setChannel(jsonObjectJ.getString("transTypeDesc"));//业务种类
							item.setTxnStatus(jsonObjectJ.getString("entrustTime"));//委托时间

							item.setTeller(jsonObjectJ.getString("buyCurCode"));//买入币种code
							item.setBranchName(jsonObjectJ.getString("sellCurCode"));//卖出币种code

							// Each row records the page it came from.
							item.setCurrentPage(currentPage);
							if ("0".equals(loadType)) {
								dealList.add(item);
							} else if ("1".equals(loadType)) {
								dealList.add(item);
							}

						}
						listView.setVisibility(View.VISIBLE);
						emptyTextView.setVisibility(View.GONE);
						Logger.info("成交查询数据========" + dealList.size());
						// A new adapter is built on the whole list after every load.
						adapter = new InquiryListAdapter(ForeignGDSccuessDataActivity.this, dealList, "1");
						listView.setAdapter(adapter);

						doAfter200(true);
					} else {
						listView.setVisibility(View.GONE);
						emptyTextView.setVisibility(View.VISIBLE);
						// Both the warning and doAfter200(false) are skipped in quiet mode.
						if (!quietMode) {
							DialogUtil.showWarning(MainActivity.getInstance(), CcbApplication.getInstance().dialogConfig, true, null, ForeignGDSccuessDataActivity.this.getResources().getDrawable(R.drawable.warning),
									"该时间段内无挂单信息", null, null, "确定", new DialogUtil.DialogButtonListener() {
										@Override
										public void onDialogButtonClicked(Dialog dialog) {
											dialog.dismiss();
										}
									});
							doAfter200(false);
						}
					}
				}
			}

		}, param);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////// 下拉刷新、更多 //////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Completing first stops the footer indicator whether or not another page gets loaded.
		refreshView.onFooterRefreshComplete();
		// The next page is requested only when the current page is strictly below totalPage.
		// For example, with current "2" and total "3", 2 < 3 loads, while with current
		// "3" and total "3" nothing loads. An empty totalPage (no orders) loads nothing.
		if (!TextUtils.isEmpty(totalPage) && Integer.parseInt(currentPage) < Integer.parseInt(totalPage)) {
			// Appends the next page, sending the currentPage and locStr taken from the last
			// response.
			chooseMark = "1";
			loadOrderList("0");
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull only ends the refresh animation and loads nothing.
		refreshView.onHeaderRefreshComplete();
	}
}
