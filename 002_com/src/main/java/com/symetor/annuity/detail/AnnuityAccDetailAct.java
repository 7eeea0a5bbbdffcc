/*
 * Shows a paged list of account transactions for a date range, which starts as the current month
 * up to today. onStartConn and the tab buttons compute yyyy-MM-dd dates, convert them to yyyyMMdd
 * and call queryDetails. queryDetails sends the request through AnnuitySmsHelper's
 * pending-transfer login listener and, on success, replaces or extends records before
 * renderRecords rebuilds the rows. The fourth button opens SelectCalendarAct; a range chosen there
 * arrives through onResult and starts a fresh query. A header pull appends the next page.
 */
package com.symetor.annuity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.log.Logger;
import com.symetor.common.webview.StringUtils;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnuityAccDetailAct extends CcbBaseAct implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Button actionButton;
	private PullToRefreshView refreshView;
	/**
	 * startDate and endDate use the yyyy-MM-dd form of java.sql.Date.toString, and the query pair
	 * holds the same dates as yyyyMMdd. nextPageJump and totalPage come from the last successful
	 * response and stay null until one arrives.
	 */
	private String startDate, endDate, queryStartDate, queryEndDate, nextPageJump, totalPage;
	private Button firstTabButton, secondTabButton, thirdTabButton;
	private LinearLayout listContainer;
	private TextView emptyView;
	/**
	 * customRange is true once a calendar range has been applied, and calendarMode is true while
	 * the calendar button is the selected tab. Together these two flags choose the action button's
	 * background.
	 */
	public boolean customRange = false;
	public boolean calendarMode = false;
	/**
	 * Rows accumulated across pages. They are cleared on a reset query and when the server reports
	 * zero pages.
	 */
	private List<JSONObject> records = new ArrayList<JSONObject>();
	private String accountNo = null;
	private String planId = null;
	private String planName = null;
	private String entpCode = null;
	private String productTypeName = null;
	private String unitCostName = null;
	/**
	 * doTransfer reads this field when it runs, not when it is created, so it sends with whichever
	 * handler the most recent queryDetails call stored.
	 */
	private EbsBaseHandler queryCallback = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_detail_page);
		super.useDefaultTitle("账户明细", false, true);
		initViews();
		// Runs before any data arrives, so the empty-state text is shown while records is empty.
		renderRecords();
	}

	private void initViews() {
		Intent intent = getIntent();
		// The account number comes from the application-wide results object, not from the Intent.
		accountNo = CcbApplication.jsonResults().getAccCstNo();
		planId = intent.getStringExtra("BsPl_ID");
		planName = intent.getStringExtra("Anuty_EpA_Pln_Nm");
		entpCode = intent.getStringExtra("Entp_ECD");
		productTypeName = intent.getStringExtra("PD_Tp_Nm");
		unitCostName = intent.getStringExtra("Unit_Cst_Nm");
		((TextView) findViewById(R.id.text_accno)).setText(accountNo);
		((TextView) findViewById(R.id.text_pname)).setText(planName);
		((TextView) findViewById(R.id.text_feetype)).setText(productTypeName);
		((TextView) findViewById(R.id.text_fee)).setText(unitCostName);
		firstTabButton = (Button) findViewById(R.id.bt_week_list);
		secondTabButton = (Button) findViewById(R.id.bt_month_list);
		thirdTabButton = (Button) findViewById(R.id.bt_threemonth_list);
		actionButton = (Button) findViewById(R.id.bt_year_list);

		// The third tab starts highlighted because its range, month start to today, is the one
		// onStartConn queries.
		thirdTabButton.setBackgroundResource(R.drawable.detail_hl);

		firstTabButton.setOnClickListener(tabClickListener);
		secondTabButton.setOnClickListener(tabClickListener);
		thirdTabButton.setOnClickListener(tabClickListener);
		actionButton.setOnClickListener(tabClickListener);

		refreshView = (PullToRefreshView) findViewById(R.id.refreshScroller);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		emptyView = (TextView) findViewById(R.id.no_record);
		listContainer = (LinearLayout) findViewById(R.id.detail_list);

	}

	private void renderRecords() {
		// Every row is rebuilt from records on each call, so an appended page is redrawn together
		// with the earlier pages.
		listContainer.removeAllViews();

		for (int i = 0; i < records.size(); i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.list_item, null);
			TextView dateTxt = (TextView) itemView
					.findViewById(R.id.list_item_date);
			TextView typeTxt = (TextView) itemView
					.findViewById(R.id.field_currency_type);
			TextView income = (TextView) itemView.findViewById(R.id.income);
			TextView remark = (TextView) itemView.findViewById(R.id.remark);
			// The amount shown is IncmAm when it is non-empty, otherwise Amt, otherwise "--". A
			// missing key stops filling this row at that point, and fields already set keep their
			// values.
			try {
				dateTxt.setText(AppHelper.formatDateSlashes(records.get(i).getString(
						"BookEntrDt")));
				String incomAmount = records.get(i).getString("IncmAm");
				String amountStr = records.get(i).getString("Amt");
				if (TextUtils.isEmpty(amountStr) && TextUtils.isEmpty(incomAmount)) { 
					income.setText("--");
				} else if (TextUtils.isEmpty(incomAmount)) {
					income.setText(AppHelper.formatMoney(amountStr));
				} else {
					income.setText(AppHelper.formatMoney(incomAmount));
				}
				remark.setText(records.get(i).getString("Rmrk"));
				typeTxt.setText(records.get(i).getString("Bsn_Tp_Nm"));
			} catch (JSONException e) {
				// log the error; the row is still added
				Logger.error(e.toString());
			}

			listContainer.addView(itemView, ViewLayoutParams.ROW_PARAMS);
		}

		if (records.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStartConn() {
		// This is the only place endDate is set, so later tab queries end on the day this method
		// last ran.
		endDate = new Date(new java.util.Date().getTime()).toString();
		startDate = getMonthStartDate(new GregorianCalendar());
		queryStartDate = toQueryDate(startDate);
		queryEndDate = toQueryDate(endDate);
		// Page 1 with reset=true replaces records instead of appending to them.
		queryDetails(1, 0, queryStartDate, queryEndDate, true);
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// This tab queries a single day, with the start date equal to the end date.
			case R.id.bt_week_list:
				firstTabButton.setBackgroundResource(R.drawable.detail_hl);
				secondTabButton.setBackgroundResource(R.drawable.detail_n);
				thirdTabButton.setBackgroundResource(R.drawable.detail_n);
				calendarMode = false;
				customRange = false;
				updateActionButton(getResources().getString(R.string.own_calendar));
				startDate = endDate;
				queryStartDate = toQueryDate(startDate);
				queryEndDate = toQueryDate(endDate);
				queryDetails(1, 0, queryStartDate, queryEndDate, true);
				break;
			case R.id.bt_month_list:
				firstTabButton.setBackgroundResource(R.drawable.detail_n);
				secondTabButton.setBackgroundResource(R.drawable.detail_hl);
				thirdTabButton.setBackgroundResource(R.drawable.detail_n);
				calendarMode = false;
				customRange = false;
				updateActionButton(getResources().getString(R.string.own_calendar));
				// This tab's range starts on the Monday of the current week.
				startDate = getWeekStartDate(new GregorianCalendar());
				queryStartDate = toQueryDate(startDate);
				queryEndDate = toQueryDate(endDate);
				queryDetails(1, 0, queryStartDate, queryEndDate, true);
				break;
			case R.id.bt_threemonth_list:
				firstTabButton.setBackgroundResource(R.drawable.detail_n);
				secondTabButton.setBackgroundResource(R.drawable.detail_n);
				thirdTabButton.setBackgroundResource(R.drawable.detail_hl);
				calendarMode = false;
				customRange = false;
				updateActionButton(getResources().getString(R.string.own_calendar));
				startDate = getMonthStartDate(new GregorianCalendar());
				queryStartDate = toQueryDate(startDate);
				queryEndDate = toQueryDate(endDate);
				queryDetails(1, 0, queryStartDate, queryEndDate, true);
				break;
			// This case only opens the date picker and runs no query; the range comes back through
			// onResult. customRange is left unchanged, so a range chosen earlier keeps its label.
			case R.id.bt_year_list:
				firstTabButton.setBackgroundResource(R.drawable.detail_n);
				secondTabButton.setBackgroundResource(R.drawable.detail_n);
				thirdTabButton.setBackgroundResource(R.drawable.detail_n);
				calendarMode = true;
				if (!customRange) {
					updateActionButton(getResources().getString(R.string.own_calendar));
				}
				Intent intent = new Intent(AnnuityAccDetailAct.this,
						SelectCalendarAct.class);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	public void onResult(Object obj) {
		// A range applies only when both starTime and stopTime are non-empty and in '-'-separated
		// form. Otherwise customRange is cleared and no query runs.
		HashMap<String, String> result = (HashMap<String, String>) obj;
		String starTime = result.get("starTime");
		String stopTime = result.get("stopTime");
		if (!StringUtils.isEmpty(starTime) && !StringUtils.isEmpty(stopTime)) {
			customRange = true;
			queryStartDate = toQueryDate(starTime);
			queryEndDate =  toQueryDate(stopTime);
			updateActionButton(buildDateRangeText(starTime, stopTime));
			queryDetails(1,0, queryStartDate, queryEndDate, true);
		} else {
			customRange = false;
		}
	}

	/**
	 * pageJump is the 1-based page to fetch. processFlag is sent as given. reset decides whether
	 * records is cleared before the response rows are added.
	 */
	private void queryDetails(final int pageJump, final int processFlag, final String queryStart, final String queryEnd, final boolean reset) {
		queryCallback = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject rightJson)
					throws JSONException {
				// The clear happens before the SUCCESS check, so a failed reset query still
				// empties records, although renderRecords runs only on success.
				if (reset) {
					records.clear();
				}
				boolean pass = rightJson.getBoolean("SUCCESS");
				if (!pass) {
					handleDefaultErr(rightJson);
				} else {
					totalPage = rightJson.getString("TOTAL_PAGE");
					// A TOTAL_PAGE of "0" clears records even when appending, and nextPageJump
					// keeps its previous value.
					if ("0".equals(totalPage)) {
						records.clear();
					} else {
						// PAGE_JUMP becomes the current page, which onHeaderRefresh advances from.
						nextPageJump = rightJson.getString("PAGE_JUMP");
						JSONArray array = rightJson.getJSONArray("PLAN_GROUP");
						for (int i = 0; i < array.length(); i++) {
							records.add(array.getJSONObject(i));
						}
					}
					renderRecords();
				}
				doAfter200(pass);
			}
		};
		// doTransfer builds the parameters when the login listener runs it, so it uses the field
		// values current at that moment.
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(this) {

					@Override
					protected void doTransfer() {
						String annuityUrl = AnnuityUrls.url;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("TXCODE", "SJYL08");
						params.put("Chnl_TpCd", "0006");
						params.put("Acc_Cst_No", accountNo);
						params.put("Enqr_StDt", queryStart);
						params.put("Enqr_CODt", queryEnd);
						params.put("BsPl_ID", planId);
						params.put("Anuty_EpA_Pln_Nm", planName);
						params.put("Entp_ECD", entpCode);
						params.put("PAGE_JUMP", pageJump + "");
						params.put("REC_IN_PAGE", "10");
						params.put("PROCESS_FLAG", processFlag + "");
						params.put("Bsn_TpCd", "00");
						AnnuitySmsHelper.sendRequest(AnnuityAccDetailAct.this, queryCallback, params, true, annuityUrl);
				}
				});
	}
	
	/**
	 * Sets the label, then picks one of four backgrounds from customRange and calendarMode, so
	 * callers must set both flags first.
	 */
	public void updateActionButton(String startDetailTime) {
		actionButton.setText(startDetailTime);
		if (customRange) {
			if (calendarMode) {
				actionButton.setBackgroundResource(R.drawable.custombut_hl);
			} else {
				actionButton.setBackgroundResource(R.drawable.custombut_n);
			}
		} else {
			if (calendarMode) {
				actionButton.setBackgroundResource(R.drawable.detail_hl);
			} else {
				actionButton.setBackgroundResource(R.drawable.detail_n);
			}
		}
	}

	private String getWeekStartDate(GregorianCalendar gc) {
		// With Monday as the first day of the week, setting DAY_OF_WEEK to Monday moves back to
		// this week's Monday; on a Sunday that is six days back.
		gc.setFirstDayOfWeek(Calendar.MONDAY);
		gc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return new Date(gc.getTime().getTime()).toString();
	}

	private String getMonthStartDate(GregorianCalendar gc) {
		// Adds 1 minus the day of the month, so on day 17 it adds -16 and lands on day 1.
		gc.add(GregorianCalendar.DATE, -gc.get(GregorianCalendar.DATE) + 1);
		return new Date(gc.getTime().getTime()).toString();
	}
	
	private String toQueryDate(String oldDate) {
		// Joins the first three '-'-separated parts, turning yyyy-MM-dd into yyyyMMdd. Input with
		// fewer than three parts throws.
		return oldDate.split("-")[0] + oldDate.split("-")[1] + oldDate.split("-")[2];
	}

	/**
	 * Integer.parseInt drops leading zeros, so month 03 and day 05 print as 3.5. The lines are
	 * start year, start month.day, "-", stop year and stop month.day.
	 */
	private String buildDateRangeText(String startTime, String stopTime) {
		return Integer.parseInt(startTime.split("-")[0])
						+ "\n"
						+ Integer.parseInt(startTime.split("-")[1])
						+ "."
						+ Integer.parseInt(startTime.split("-")[2]) + "\n"
						+ "-" + "\n"
						+ Integer.parseInt(stopTime.split("-")[0])
						+ "\n"
						+ Integer.parseInt(stopTime.split("-")[1])
						+ "."
						+ Integer.parseInt(stopTime.split("-")[2]);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The pull animation is ended first. Page nextPageJump+1 is then loaded and appended only
		// while it is within TOTAL_PAGE: page 2 of 3 fetches page 3, while page 3 of 3 does
		// nothing.
		refreshView.onHeaderRefreshComplete();
		if (!StringUtils.isEmpty(nextPageJump)
				&& !StringUtils.isEmpty(totalPage)
				&& nextPageJump != null
				&& totalPage != null) {
			int startNum = Integer.parseInt(nextPageJump);
			if (startNum < Integer.parseInt(totalPage)) {
				queryDetails(startNum + 1,0, queryStartDate, queryEndDate, false);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull only ends its animation; paging is driven by the header pull.
		refreshView.onFooterRefreshComplete();
	}

}
