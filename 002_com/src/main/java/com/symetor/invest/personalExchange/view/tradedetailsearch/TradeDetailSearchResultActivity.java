/*
 * Shows a paged list of currency exchange trades for one account, filtered by date range. The
 * account number, trade type and branch arrive as intent extras. onStartConn and each range tab
 * compute a start date, turn it into yyyymmdd and call queryTrades, which clears the shared list
 * and sends a ten-row request after login; its response handler fills the list and calls
 * refreshTradeList to rebuild the rows. The calendar tab opens PersonalExchangeCalendarActivity,
 * and onActivityResult queries the range it returns. Pulling the header asks for the next page,
 * using the page number and locator from the last response.
 */
package com.symetor.invest.personalExchange.view.tradedetailsearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.invest.personalExchange.view.model.ExchangeInfo;
import com.symetor.invest.personalExchange.view.model.ExchangeUtils;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeDetailSearchResultActivity extends CcbBaseAct implements

		com.symetor.myacc.details.view.PullToRefreshView.OnHeaderRefreshListener,
		com.symetor.myacc.details.view.PullToRefreshView.OnFooterRefreshListener {
	private final byte startPage = 1;
	/**
	 * Static, so updateCalendarButton can read it. When true, the calendar button uses the
	 * custombut backgrounds instead of the detail ones.
	 */
	public static boolean useCustomTitle = false;
	/**
	 * Static; true only while the calendar tab is the active filter. updateCalendarButton uses it
	 * to pick the highlighted background.
	 */
	public static boolean calendarMode = false;
	/**列表数据**/
	private List<ExchangeInfo> tradeList = null;

	/**
	 * Sent as LOCSTR1 on paged requests; each response replaces it with the server's LOCSTR1. The
	 * single space is the value a first-page request sends.
	 */
	private String pageLocator = " "; // 第一页上送 空格
	/**
	 * Stays null until the first successful response, which onHeaderRefresh checks before paging.
	 */
	private String totalRows;
	private String currentPage = "1"; // 开始显示第一页
	private String accountNo;// 账号
	private String tradeType;
	private String branchId;

	/**
	 * Tab codes: "1" today, "2" week, "3" month, "4" three months, "5" six months, "0" calendar or
	 * none. A tab click is ignored when its code is already selected.
	 */
	private String selectedTabType = "0"; // 选中的TAB类型

	/**
	 * Range bounds in java.sql.Date text form, yyyy-mm-dd.
	 */
	private String startDate;
	private String endDate;
	/**
	 * The same bounds as yyyymmdd, sent as STA_DT and END_DT and reused when paging.
	 */
	private String startDateCompact;
	private String endDateCompact;

	private String filterKey = "";

	private String pendingStartDate = "";
	private String pendingEndDate = "";

	/**
	 * Static so updateCalendarButton can reach it without an instance; it holds the button of the
	 * most recently created screen until that screen is destroyed.
	 */
	private static Button calendarButton;
	private Button weekTabButton;
	private Button monthTabButton;
	private Button threeMonthTabButton;
	private Button sixMonthTabButton;
	private Button defaultTabButton;
	private TextView accountNoView;
	private LinearLayout listContainer;

	private TextView tradeTypeView;
	private TextView summaryView;
	private TextView accountView;

	private TextView headerLabel;
	private TextView emptyView;
	private PullToRefreshView refreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tradeList = new ArrayList<ExchangeInfo>();

		// 接收界面传输进来的参数
		Intent intent = getIntent();
		// tradeType must be non-null, because queryTrades and refreshTradeList call equals on it.
		accountNo = intent.getStringExtra("accno");
		tradeType = intent.getStringExtra("type");
		branchId = intent.getStringExtra("accBNO");

		setContentView(R.layout.pe_tradedetailsearchresult_list);

		headerLabel = (TextView) findViewById(R.id.exchange_top_text);
		accountNoView = (TextView) findViewById(R.id.exchange_trade_num);
		// Only the masked form of the account number is put on screen.
		accountNoView.setText(AppHelper.maskMiddleDigits(accountNo));
		initViews();
		// Resets the static flags, which may still hold values from an earlier instance.
		calendarMode = false;
		useCustomTitle = false;
		// Today's date as yyyy-mm-dd in the default time zone. It stays the end of every tab
		// range; the calendar result overrides only the compact fields.
		endDate = new Date((new java.util.Date()).getTime()).toString();
		startDate = endDate;
		// No query runs here; the first list load is done by onStartConn.
		setDefaultTitle(RequestHelper.getString2(R.string.trade_details_search));
	}

	@Override
	public void onStartConn() {
		defaultTabButton
				.setBackgroundResource(R.drawable.detail_hl);
		weekTabButton
				.setBackgroundResource(R.drawable.detail_n);
		monthTabButton
				.setBackgroundResource(R.drawable.detail_n);
		threeMonthTabButton
				.setBackgroundResource(R.drawable.detail_n);
		sixMonthTabButton
				.setBackgroundResource(R.drawable.detail_n);

		calendarMode = false;
		useCustomTitle = false;
		filterKey = "";
		// Resets the calendar button's text and, since both flags are now false, gives it the
		// detail_n background.
		updateCalendarButton(getResources().getString(R.string.action_plan_title));

		selectedTabType = "1";

		startDate = endDate;
		startDateCompact = toCompactDate(startDate);
		endDateCompact = toCompactDate(endDate);
		queryTrades("1", "0", startDateCompact, endDateCompact,
				true);

		pendingStartDate = "";
		pendingEndDate = "";
		super.onStartConn();
    }

	/**
	 * 获取交易明细
	 *
	 *
	 *
	 * @param locStr2
	 * @param caller
	 * @param startDate
	 * @param endDate
	 * @param isResetIndex
	 */

	private void queryTrades(final String locStr2, final String caller,
			final String startDate, final String endDate,
			final boolean isResetIndex) {
		// Only the data is cleared here; the old row views stay on screen until the response calls
		// refreshTradeList.
		tradeList.clear();
		AnnuitySmsHelper.executeWithLogin(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("TXCODE", "SJH002");
				// TX_CHAR is set only for these two trade types; any other type sends the request
				// without it.
				if (TradeDetailSearchResultActivity.this.tradeType.equals("人民币购汇")) {
                     parameters.put("TX_CHAR", "22");
				} else if (TradeDetailSearchResultActivity.this.tradeType.equals(
						"外币结汇"))
					parameters.put("TX_CHAR", "21");

				parameters.put("ACCT_NO", TradeDetailSearchResultActivity.this.accountNo);
				parameters.put("LOCSTR2", locStr2);

				parameters.put("STA_DT", startDate);
				parameters.put("STA_TM", "000000");
				parameters.put("END_DT", endDate);
				parameters.put("END_TM", "235959");
				// Ten rows per page; onHeaderRefresh divides by the same ten to find the page
				// count.
				parameters.put("MAXROW", "10");
				parameters.put("LOCSTR1", isResetIndex ? " " : pageLocator);
				// BRANCHID is sent only when the branch extra is non-empty.
				if (!TextUtils.isEmpty(branchId)) {
					parameters.put("BRANCHID", branchId);
				}
				// 向服务器发起请求
				CcbBaseHandler handler = new CcbBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject json)
							throws JSONException {
						// Checks the whole response text, so "ERRORMSG" appearing anywhere, as a
						// key or inside a value, sends the response to the default error handling.
						if (Boolean.valueOf(json.toString()
								.contains("ERRORMSG"))) {
							handleDefaultErr(json);
						} else {
                           // Saves the paging state for onHeaderRefresh. If a key is missing,
                           // getString throws JSONException.
                           totalRows = json.getString("TOTALROWS");
                           pageLocator = json.getString("LOCSTR1");
                           currentPage = json.getString("PAGE");
                           if (Integer.valueOf(totalRows) > 0) {
                             JSONArray jsonArray = json.getJSONArray("TRADELIST");
                             for (int i = 0; i < jsonArray.length(); i++) {
                                 JSONObject tempObject = jsonArray.getJSONObject(i);
                                 ExchangeInfo tradeInfo = new ExchangeInfo();
                                 tradeInfo.setName(tempObject.getString("TX_DT"));
                                 // The two trade types store the deposit and withdrawal sides in
                                 // opposite setters. For "人民币购汇", setType gets DEP_AMT and setCode
                                 // gets DRW_AMT; for "外币结汇" it is the reverse, and the currency
                                 // name comes from the withdrawal side.
                                 if (TradeDetailSearchResultActivity.this.tradeType.equals("人民币购汇")) {
                                 	tradeInfo.setBankNo(ExchangeUtils.cashCurrencyToName(tempObject.getString("DEP_CURR_COD")));
                                 	tradeInfo.setType(tempObject.getString("DEP_AMT"));
                                 	tradeInfo.setCode(tempObject.getString("DRW_AMT"));
                                 } else if (TradeDetailSearchResultActivity.this.tradeType.equals("外币结汇")) {
                                 	tradeInfo.setBankNo(ExchangeUtils.cashCurrencyToName(tempObject.getString("DRW_CURR_COD")));
									 tradeInfo.setType(tempObject.getString("DRW_AMT"));
									 tradeInfo.setCode(tempObject.getString("DEP_AMT"));
								 }
								 // The setter names don't match the data: setBranch holds the
								 // rate, setCurrency the channel code and setAmount the business
								 // transaction number.
								 tradeInfo.setBranch(tempObject.getString("COMMIT_RATE"));
                                 tradeInfo.setCurrency(tempObject.getString("TX_CHANNEL"));
                                 tradeInfo.setAmount(tempObject.getString("BUSN_TX_NO"));
                                 tradeList.add(tradeInfo);
                             }
						  }
						}
						// Runs after an error too, so the list cleared earlier shows the empty
						// view.
						refreshTradeList();
					}
				};
				AnnuitySmsHelper.sendRequest(
						TradeDetailSearchResultActivity.this,
						handler, parameters,true,
						AnnuityUrls.url);
			}
		});
		// Stored as soon as the request is scheduled, before any response. This is how a calendar
		// range from onActivityResult becomes the range used for later page loads.
		this.startDateCompact = startDate;
		this.endDateCompact = endDate;

	}


	private void setDefaultTitle(String titleStr) {
		// 标题
		super.useDefaultTitle(titleStr, false, true);
	}

	/**
	 * Builds one row view for each trade in tradeList and shows the empty-data text only when the
	 * list has no rows.
	 */
	private void refreshTradeList() {
		listContainer.removeAllViews();
		for (int i = 0; i < tradeList.size(); i++) {

			ExchangeInfo tradeDetailInfo = tradeList
					.get(i);

			View tempView = LayoutInflater.from(TradeDetailSearchResultActivity.this)
					.inflate(R.layout.pe_tradedetaildetailsearchresult_item,
							null);

			// Adjusts the text alignment of the freshly inflated row before its fields are filled.
			TextAlignHelper.adjust(tempView, true);

			TextView txaccrq = (TextView) tempView
					.findViewById(R.id.pe_txaccrq);
			TextView depamt = (TextView) tempView.findViewById(R.id.pe_depamt);
			TextView drwamt = (TextView) tempView.findViewById(R.id.pe_drwamt);
			TextView orarat = (TextView) tempView.findViewById(R.id.pe_orarat);
			TextView txchnlshortinfo = (TextView) tempView
					.findViewById(R.id.pe_txchnlshortinfo);
			TextView busntxno = (TextView) tempView
					.findViewById(R.id.pe_busntxno);
			TextView pe_CURR_COD = (TextView) tempView
					.findViewById(R.id.pe_CURR_COD);
			LinearLayout canl1 = (LinearLayout) tempView
					.findViewById(R.id.canl1);
			LinearLayout canl2 = (LinearLayout) tempView
					.findViewById(R.id.canl2);

			// "外币结汇" rows use the canl1 block and all other types use canl2. Only one block is
			// visible, so each row shows one set of currency and amount views.
			if(TradeDetailSearchResultActivity.this.tradeType.equals("外币结汇")) {
				TextView drwCURRCOD = (TextView) tempView
						.findViewById(R.id.pe_drw_CURR_COD);
				TextView depDRWAMT = (TextView) tempView.findViewById(R.id.pe_dep_amt);
				TextView drwAMT = (TextView) tempView
						.findViewById(R.id.pe_drw_amt);
				canl2.setVisibility(View.GONE);
				canl1.setVisibility(View.VISIBLE);
				drwCURRCOD.setText(tradeDetailInfo.getBankNo());
				depDRWAMT.setText(tradeDetailInfo.getType());
				drwAMT.setText(tradeDetailInfo.getCode());
			} else {
				canl1.setVisibility(View.GONE);
				canl2.setVisibility(View.VISIBLE);
				pe_CURR_COD.setText(tradeDetailInfo.getBankNo());
				// From the handler's mapping, for "人民币购汇" getCode holds DRW_AMT and getType holds
				// DEP_AMT.
				depamt.setText(tradeDetailInfo.getCode());
				drwamt.setText(tradeDetailInfo.getType());
			}
			txaccrq.setText(AppHelper.formatDateSlashes(tradeDetailInfo.getName()));
			orarat.setText(tradeDetailInfo.getBranch());
			txchnlshortinfo.setText(tradeDetailInfo.getAmount());
			// Channel "0" shows counter text and "1" shows online or mobile banking text. Any
			// other code leaves the layout's default text.
			if ("0".equals(tradeDetailInfo.getCurrency()))
				busntxno.setText("柜面");
			if ("1".equals(tradeDetailInfo.getCurrency()))
				busntxno.setText("网银或手机银行");
			listContainer.addView(tempView, ViewLayoutParams.itemParams);

		}

		if (tradeList.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds the views and registers the shared click listener and both pull listeners. It must run
	 * after setContentView, and it reads tradeType, so the intent extras must be read first.
	 */
	private void initViews() {
		listContainer = (LinearLayout) findViewById(R.id.ll_content);
		defaultTabButton = (Button) findViewById(R.id.act_tv_default);
		weekTabButton = (Button) findViewById(R.id.act_tv_week);
		monthTabButton = (Button) findViewById(R.id.act_tv_month);
		threeMonthTabButton = (Button) findViewById(R.id.act_tv_three_month);
		sixMonthTabButton = (Button) findViewById(R.id.act_tv_six_month);
		// Overwrites the static field, so updateCalendarButton now acts on this screen's button.
		calendarButton = (Button) findViewById(R.id.act_tv_calendar);

		monthTabButton
				.setBackgroundResource(R.drawable.detail_n);
		defaultTabButton.setOnClickListener(tabClickListener);
		weekTabButton.setOnClickListener(tabClickListener);
		monthTabButton.setOnClickListener(tabClickListener);
		threeMonthTabButton.setOnClickListener(tabClickListener);
		sixMonthTabButton.setOnClickListener(tabClickListener);
		calendarButton.setOnClickListener(tabClickListener);

		summaryView = (TextView) findViewById(R.id.summary_view);
		accountView = (TextView) findViewById(R.id.exchange_trade_num);
		tradeTypeView = (TextView) findViewById(R.id.head_info);
		tradeTypeView.setText(tradeType);
		emptyView = (TextView) findViewById(R.id.tv_data_empty);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Every range tab follows the same steps: highlight itself, clear the calendar state, set the
	 * start date and query from the first page. The end date is always today.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.act_tv_default:
				if (!("1".equals(selectedTabType))) {
					tradeList.clear();
					defaultTabButton
							.setBackgroundResource(R.drawable.detail_hl);
					weekTabButton
							.setBackgroundResource(R.drawable.detail_n);
					monthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					threeMonthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					sixMonthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					calendarMode = false;
					useCustomTitle = false;
					filterKey = "";
					updateCalendarButton(getResources().getString(R.string.action_plan_title));
					selectedTabType = "1";
					startDate = endDate;
					startDateCompact = toCompactDate(startDate);
					endDateCompact = toCompactDate(endDate);
					queryTrades("1", "0", startDateCompact, endDateCompact,
							true);
					pendingStartDate = "";
					pendingEndDate = "";
				}
				break;
			case R.id.act_tv_week:
				if (!("2".equals(selectedTabType))) {
					tradeList.clear();
					defaultTabButton
							.setBackgroundResource(R.drawable.detail_n);
					weekTabButton
							.setBackgroundResource(R.drawable.detail_hl);
					monthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					threeMonthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					sixMonthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					calendarMode = false;
					useCustomTitle = false;
					filterKey = "";
					updateCalendarButton(getResources().getString(R.string.action_plan_title));
					selectedTabType = "2";
					// Sunday of the current week, from getWeekStart.
					startDate = getWeekStart(new GregorianCalendar());
					startDateCompact = toCompactDate(startDate);
					endDateCompact = toCompactDate(endDate);
					queryTrades("1", "0", startDateCompact, endDateCompact,
							true);
					pendingStartDate = "";
					pendingEndDate = "";
				}
				break;
			case R.id.act_tv_month:
				if (!("3".equals(selectedTabType))) {
					tradeList.clear();
					defaultTabButton
							.setBackgroundResource(R.drawable.detail_n);
					weekTabButton
							.setBackgroundResource(R.drawable.detail_n);
					monthTabButton
							.setBackgroundResource(R.drawable.detail_hl);
					threeMonthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					sixMonthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					calendarMode = false;
					useCustomTitle = false;
					filterKey = "";
					updateCalendarButton(getResources().getString(R.string.action_plan_title));
					selectedTabType = "3";
					// Day 1 of the current month, from getMonthStart.
					startDate = getMonthStart(new GregorianCalendar());
					startDateCompact = toCompactDate(startDate);
					endDateCompact = toCompactDate(endDate);
					queryTrades("1", "0", startDateCompact, endDateCompact,
							true);
					pendingStartDate = "";
					pendingEndDate = "";
				}
				break;
			case R.id.act_tv_three_month:
				if (!("4".equals(selectedTabType))) {
					tradeList.clear();
					defaultTabButton
							.setBackgroundResource(R.drawable.detail_n);
					weekTabButton
							.setBackgroundResource(R.drawable.detail_n);
					monthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					threeMonthTabButton
							.setBackgroundResource(R.drawable.detail_hl);
					sixMonthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					calendarMode = false;
					useCustomTitle = false;
					filterKey = "";
					updateCalendarButton(getResources().getString(R.string.action_plan_title));
					selectedTabType = "4";
					startDate = getThreeMonthsAgo(new GregorianCalendar());
					startDateCompact = toCompactDate(startDate);
					endDateCompact = toCompactDate(endDate);
					queryTrades("1", "0", startDateCompact, endDateCompact,
							true);
					pendingStartDate = "";
					pendingEndDate = "";
				}
				break;
			case R.id.act_tv_six_month:
				if (!("5".equals(selectedTabType))) {
					tradeList.clear();
					defaultTabButton
							.setBackgroundResource(R.drawable.detail_n);
					weekTabButton
							.setBackgroundResource(R.drawable.detail_n);
					monthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					threeMonthTabButton
							.setBackgroundResource(R.drawable.detail_n);
					sixMonthTabButton
							.setBackgroundResource(R.drawable.detail_hl);
					calendarMode = false;
					useCustomTitle = false;
					filterKey = "";
					updateCalendarButton(getResources().getString(R.string.action_plan_title));
					selectedTabType = "5";
					startDate = getSixMonthsAgo(new GregorianCalendar());
					startDateCompact = toCompactDate(startDate);
					endDateCompact = toCompactDate(endDate);
					queryTrades("1", "0", startDateCompact, endDateCompact,
							true);
					pendingStartDate = "";
					pendingEndDate = "";
				}
				break;
			case R.id.act_tv_calendar:
				// Unlike the other tabs, this one runs even when already selected, so each tap
				// opens the calendar again.
				tradeList.clear();
				defaultTabButton
						.setBackgroundResource(R.drawable.detail_n);
				weekTabButton
						.setBackgroundResource(R.drawable.detail_n);
				monthTabButton
						.setBackgroundResource(R.drawable.detail_n);
				threeMonthTabButton
						.setBackgroundResource(R.drawable.detail_n);
				sixMonthTabButton
						.setBackgroundResource(R.drawable.detail_n);

				calendarMode = true;
				filterKey = "";
				// With a custom title, the button's text and background are left as they are, even
				// though calendarMode is now true.
				if (!useCustomTitle) {
					updateCalendarButton(getResources().getString(R.string.action_plan_title));
				}
				selectedTabType = "0";
				Intent intent = new Intent(
						TradeDetailSearchResultActivity.this,
						PersonalExchangeCalendarActivity.class);
				// Request code 1; onActivityResult checks only the result code, not this request
				// code.
				startActivityForResult(intent, 1);
				pendingStartDate = "";
				pendingEndDate = "";
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carries a range. The starTime and stopTime extras must be hyphenated
		// yyyy-mm-dd text, or toCompactDate fails.
		if (resultCode == 1) {
			String start = data.getStringExtra("starTime");
			String end = data.getStringExtra("stopTime");
			startDateCompact = toCompactDate(start);
			endDateCompact = toCompactDate(end);
			queryTrades("1", "0", startDateCompact, endDateCompact,
					true);
		}
	}

	/**
	 * Sets the calendar button's text and picks one of four backgrounds from the two static flags.
	 * If no screen has registered a button, nothing happens.
	 */
	public static void updateCalendarButton(String title) {
		if (calendarButton == null) {
			return;
		}
		calendarButton.setText(title);
		if (useCustomTitle) {
			if (calendarMode) {
				calendarButton
						.setBackgroundResource(R.drawable.custombut_hl);
			} else {
				calendarButton
						.setBackgroundResource(R.drawable.custombut_n);
			}
		} else {
			if (calendarMode) {
				calendarButton
						.setBackgroundResource(R.drawable.detail_hl);
			} else {
				calendarButton
						.setBackgroundResource(R.drawable.detail_n);
			}
		}
	}

	/**
	 * Calendar field 7 is DAY_OF_WEEK and 1 is SUNDAY, so the week starts on Sunday and the date
	 * moves back to that Sunday of the current week.
	 */
	private String getWeekStart(GregorianCalendar cal) {
		cal.setFirstDayOfWeek(1);
		cal.set(7, 1);
		java.util.Date date = new java.util.Date(cal.getTime().getTime());

		Date startDate = new Date(date.getTime());
		return startDate.toString();
	}

	private String getMonthStart(GregorianCalendar cal) {
		// Field 5 is DAY_OF_MONTH. On the 17th, it adds -17 + 1 = -16 days, which lands on the
		// 1st.
		cal.add(5, -cal.get(5) + 1);
		java.util.Date date = new java.util.Date(cal.getTime().getTime());
		Date startDate = new Date(date.getTime());
		return startDate.toString();
	}

	private String getThreeMonthsAgo(GregorianCalendar cal) {
		// Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The lenient calendar wraps the
		// month: February's index 1 minus 3 is -2, which becomes November of the previous year. A
		// day past the target month's end spills into the next month.
		cal.set(cal.get(1), cal.get(2) - 3, cal.get(5));
		java.util.Date date = new java.util.Date(cal.getTime().getTime());

		Date startDate = new Date(date.getTime());
		return startDate.toString();
	}

	private String getSixMonthsAgo(GregorianCalendar cal) {
		// The same wrapping as the three-month case, going back six months.
		cal.set(cal.get(1), cal.get(2) - 6, cal.get(5));
		java.util.Date date = new java.util.Date(cal.getTime().getTime());
		Date startDate = new Date(date.getTime());
		return startDate.toString();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.onHeaderRefreshComplete();
		int page = Integer.parseInt(currentPage);
		// 还有后续页时加载下一页
		if (totalRows != null && page < (Integer.parseInt(totalRows) + 9) / 10) {
			queryTrades(String.valueOf(page + 1), "1", startDateCompact,
					endDateCompact, false);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public void onDestroy() {
		// Clears the static button only if it still points to this screen's button, so the button
		// of a newer screen that has taken it over is kept.
		if (calendarButton != null && calendarButton == findViewById(R.id.act_tv_calendar)) {
			calendarButton = null;
		}
		super.onDestroy();
	}

	/**
	 * Joins the first three hyphen-separated parts, so "yyyy-mm-dd" becomes "yyyymmdd". A null
	 * date, or one with fewer than two hyphens, throws.
	 */
	private String toCompactDate(String date) {
		return date.split("-")[0] + date.split("-")[1] + date.split("-")[2];
	}
	@Override
	public boolean handleBack(String tag, int keyCode, KeyEvent event) {
	    // Marks the back press in the application's shared results object before returning false.
	    CcbApplication.jsonResults().setBackPressed(true);
	    return false;
	}
}
