/*
 * Pages through the payment-flow records of one seat for a date range and a payment-state filter.
 * onStartConn clicks the "this month" button. onClick resets the paging state, sets startDate and
 * endDate and calls queryFirstPage, or opens a calendar screen whose result arrives in
 * onActivityResult. Both query methods hand a login listener to
 * AnnuitySmsHelper.setPendingTransfer, and its doTransfer sends the SJ0502 request. The first-page
 * reply clears the adapter before adding rows. Scrolling to the last row requests the next page,
 * whose reply appends rows. The scroll listener and both reply handlers share currentPage,
 * totalPages, requestedPage and statusTraceId.
 */
package com.symetor.trade.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.trade.TradeCalendarActivity;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流水列表
 *
 */
public class QueryFlowListAct extends CcbBaseAct implements View.OnClickListener {
	/**
	 * Seat record handed over by QueryFlowSeatAct; both queries take EShgMTng_Mrch_ID and Sts_No
	 * from it.
	 */
	private JSONObject flowJson = null; //席位信息
	/**
	 * Sent as EShgMTng_Pym_StCd; QueryFlowSeatAct supplies "5" for all states or "0" to "4" for
	 * one state.
	 */
	private String payStateCode = null; //付款状态CODE
	 
	private ListView flowListView = null;  //流水列表
	private PaymentFlowAdapter flowAdapter = null;
	private String  startDate = null;   //开始时间
	private String endDate = null;  //结束时间
	/**
	 * STS_TRACE_ID from the latest successful reply, sent back with every later page request.
	 */
	private String statusTraceId = null; //状态跟踪号
	/**
	 * PAGE_JUMP of the latest successful reply; 0 means no page has loaded since the last reset.
	 */
	private int currentPage = 0; //当前第几页
	private int totalPages = 0 ; //共有多少页
	/**
	 * Page last asked for by the scroll listener; it exceeds currentPage only while a next-page
	 * request is outstanding.
	 */
	private int requestedPage = 0; //已请求的页
	private RadioButton dateRadio = null; //日期单选按钮
	private TextView emptyView = null;
	/**
	 * Last preset date button clicked; it is checked again when the calendar is cancelled.
	 */
	private View clickedView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_query_flow_list);
		
		super.useDefaultTitle("流水查询", false, true);
		String jsonStr = BtwapUtils.getStringExtra(this, "jsonObj");
		try {
			flowJson = new JSONObject(jsonStr);
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		payStateCode = BtwapUtils.getStringExtra(this, "_pym_stcd");
		initViews();
	}
	
	/**
	 * 页面控件初始化
	 */
	private void initViews() {
		emptyView = (TextView)findViewById(R.id.btn_nodata);
		flowListView = (ListView) findViewById(R.id.flow_list);
		flowListView.setOnScrollListener( new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible; it can fire repeatedly while scrolling
				// before the next page arrives, so a page already requested is not requested again.
				if(visibleItemCount + firstVisibleItem ==  totalItemCount){
					// Example: after page 1 of 3 loads, requestedPage is 0, so it becomes 2 and
					// one request goes out. Further scroll events fail the test while 2 > 1. Once
					// the reply raises currentPage to 2, requestedPage is set to 2 and page 3 can
					// be requested.
					if( currentPage < totalPages && requestedPage <= currentPage ) {
						requestedPage = currentPage + 1;
						queryNextPage();
					}
				}
			}
			
		});
		dateRadio = (RadioButton)findViewById(R.id.op_date_range);
	}
	
	/**
	 * 醒目日期默认单选按钮
	 */
	@Override
	public void onStartConn() {
		findViewById(R.id.op_this_month).performClick();
	}
	
	/**
	 * 查询第一页数据
	 */
	private void queryFirstPage() {
		// Parameters are built inside doTransfer, so they use the dates and page values current
		// when the transfer runs, not when the listener was created.
		AnnuityLoginListener ll = new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<String, String>(); 
				
				params.put("TXCODE", "SJ0502");
				params.put("Chnl_Cust_No", CcbApplication.jsonResults().getStoredValue(
						"USERID"));
				params.put("EShgMTng_Mrch_ID", 
						AppHelper.getJsonString(flowJson, "EShgMTng_Mrch_ID"));
				params.put("Sts_No", 
						AppHelper.getJsonString(flowJson, "Sts_No"));
				params.put("EShgMTng_Pym_StCd", payStateCode);
				params.put("StDt", startDate);
				params.put("EdDt", endDate);
				// After resetQueryState currentPage is 0, so page 1 is sent with an empty trace
				// ID; otherwise page currentPage + 1 is sent with the stored trace ID.
				if( currentPage == 0 ) {
					params.put("PAGE_JUMP", "1");
					params.put("STS_TRACE_ID", "");
				} else {
					params.put("PAGE_JUMP", (currentPage + 1) + "");
					params.put("STS_TRACE_ID", statusTraceId);
				}
				// Three records per page, so with many records the list loads in small steps as
				// the user scrolls.
				params.put("REC_IN_PAGE", "3");
				params.put("TXN_ITT_CHNL_ID", "0003");
				params.put("TXN_ITT_CHNL_CGY", "10010003");
				params.put("TXN_STFF_ID", "000000");
				
				AnnuitySmsHelper.sendRequest(QueryFlowListAct.this,
						firstPageCallback, params, true,
						AnnuityUrls.url);
				
			}
		};
		AnnuitySmsHelper.setPendingTransfer(ll);
	}
	
	private EbsBaseHandler firstPageCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Clearing first makes a new date range replace the old rows instead of adding to
			// them.
			if(flowAdapter != null) {
				flowAdapter.clear();
			}
			if(json.getBoolean("SUCCESS")) {
				// An empty record array shows the no-flow text in emptyView.
				if(json.getJSONArray("ARRAY_3FA006") != null && json.getJSONArray("ARRAY_3FA006").length()>0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(R.string.acc_query_no_flow);
				}
				// These values feed the scroll listener's test for loading more pages.
				currentPage = json.getInt("PAGE_JUMP");
				totalPages = json.getInt("TOTAL_PAGE");
				statusTraceId = json.getString("STS_TRACE_ID");
				if(flowAdapter == null ) {
					flowAdapter = new PaymentFlowAdapter(QueryFlowListAct.this, flowJson);
					flowAdapter.addItems(json.getJSONArray("ARRAY_3FA006"));
					flowListView.setAdapter(flowAdapter);
				} else {
					flowAdapter.addItems(json.getJSONArray("ARRAY_3FA006"));
					flowAdapter.notifyDataSetChanged();
				}
			} else {
				// A missing error code or message becomes an empty string, so the text still reads
				// "code message".
				String errcode = json.has("ERRORCODE")?json.getString("ERRORCODE"):"";
				String msg = json.has("ERRORMSG")?json.getString("ERRORMSG"):"";
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(errcode + " " + msg);
				flowListView.setEmptyView(emptyView);
			}
			super.doAfter200(true);
		}
	};
	
	/**
	 * Setting requestedPage back to 0 makes nextPageCallback drop any late reply for the old
	 * range, because 0 <= currentPage.
	 */
	private void resetQueryState() {
		startDate = null;
		endDate = null;
		statusTraceId = null; //状态跟踪号
		currentPage = 0; //当前第几页
		totalPages = 0 ; //共有多少页
		requestedPage = 0;
	}
	
	/**
	 * 今天的日期
	 */
	private String todayDate() {
		// Dates go to the server as eight digits of year, month and day, the same form used by the
		// calendar result once its dashes are removed.
		DateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		return fmt.format(new Date());
	}
	
	private String thisWeekStartDate() {
		DateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so going back dw - 1 days lands on
		// this week's Sunday. For example, on a Wednesday dw is 4 and the date moves back 3 days.
		int dw = cal.get(Calendar.DAY_OF_WEEK);
		cal.add(Calendar.DATE, - (dw-1)) ;
		return fmt.format(cal.getTime());
	}
	
	private String thisMonthStartDate() {
		DateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		// Uses the first day of the current month; the end date is today.
		cal.set(Calendar.DAY_OF_MONTH, 1);;
		return fmt.format(cal.getTime());
	}
	
	private String threeMonthsAgoDate() {
		DateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		// Calendar.add moves back three calendar months and keeps the day of month, clamping to
		// the last day when that month is shorter.
		cal.add(Calendar.MONTH, -3);
		return fmt.format(cal.getTime());
	}
	
	private String sixMonthsAgoDate() {
		DateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -6);
		return fmt.format(cal.getTime());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 100 matches the calendar launch in onClick, and result 9999 means a range
		// was chosen. On RESULT_CANCELED the previously clicked preset button is checked again.
		if(requestCode == 100 && resultCode == 9999) {
			//日历选择成功
			String starTime = intent.getStringExtra("starTime");
			String stopTime = intent.getStringExtra("stopTime");
			starTime = starTime.replace("-", "");
			stopTime = stopTime.replace("-", "");
			startDate = starTime;
			endDate = stopTime;
			dateRadio.setBackgroundResource(R.drawable.custombut_hl);
			dateRadio.setText(startDate+"\n-\n"+endDate);
			// resetQueryState already ran when the range button was clicked, so this request
			// starts at page 1.
			queryFirstPage();
		} else if(requestCode == 100 && resultCode == Activity.RESULT_CANCELED){
			((RadioButton)clickedView).setChecked(true);
		}
	}

	@Override
	public void onClick(View view) {
		resetQueryState();
		// Any preset button restores the range button's default look and text, and records itself
		// for the calendar-cancel case.
		if(view.getId()!=R.id.op_date_range) {
			dateRadio.setBackgroundResource(R.drawable.trade_radio_style);
			dateRadio.setText(R.string.acc_query_search_date_range);
			clickedView = view;
		}
		switch(view.getId()) {
			case R.id.op_today:
				startDate = todayDate();
				endDate = todayDate();
				queryFirstPage();
				break;
			case R.id.op_this_week:
				startDate = thisWeekStartDate();
				endDate = todayDate();
				queryFirstPage();
				break;
			case R.id.op_this_month:
				startDate = thisMonthStartDate();
				endDate = todayDate();
				queryFirstPage();
				break;
			case R.id.op_three_month:
				startDate = threeMonthsAgoDate();
				endDate = todayDate();
				queryFirstPage();
				break;
			case R.id.op_six_month:
				startDate = sixMonthsAgoDate();
				endDate = todayDate();
				queryFirstPage();
				break;
			case R.id.op_date_range:
				// No query is sent here; it waits for onActivityResult.
				startActivityForResult(new Intent(QueryFlowListAct.this,TradeCalendarActivity.class), 100);
				break;
		}
	}
	
	private EbsBaseHandler nextPageCallback = new CcbBaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			// No next page is pending after a new date range was chosen, so a late reply for the
			// old range is dropped.
			if (requestedPage <= currentPage) {
				return;
			}
			super.handleMessage(msg);
			// Any reply, a failed one too, lets the following page be asked for again.
			requestedPage = currentPage;
		}

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if(json.getBoolean("SUCCESS")) {
				// Rows are appended and currentPage advances, which lets handleMessage allow the
				// following page.
				currentPage = json.getInt("PAGE_JUMP");
				totalPages = json.getInt("TOTAL_PAGE");
				statusTraceId = json.getString("STS_TRACE_ID");
				if(flowAdapter == null ) {
					flowAdapter = new PaymentFlowAdapter(QueryFlowListAct.this, flowJson);
					flowAdapter.addItems(json.getJSONArray("ARRAY_3FA006"));
					flowListView.setAdapter(flowAdapter);
				} else {
					flowAdapter.addItems(json.getJSONArray("ARRAY_3FA006"));
					flowAdapter.notifyDataSetChanged();
				}
			} else {
				handleDefaultErr(json);
			}
		}
	};
	
	/**
	 * Sends the same SJ0502 parameters as queryFirstPage; only the reply handler differs, so rows
	 * are appended and stale replies are dropped.
	 */
	private void queryNextPage() {
		AnnuityLoginListener ll = new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<String, String>(); 
				
				params.put("TXCODE", "SJ0502");
				params.put("Chnl_Cust_No", CcbApplication.jsonResults().getStoredValue(
						"USERID"));
				params.put("EShgMTng_Mrch_ID", 
						AppHelper.getJsonString(flowJson, "EShgMTng_Mrch_ID"));
				params.put("Sts_No", 
						AppHelper.getJsonString(flowJson, "Sts_No"));
				params.put("EShgMTng_Pym_StCd", payStateCode);
				params.put("StDt", startDate);
				params.put("EdDt", endDate);
				if( currentPage == 0 ) {
					params.put("PAGE_JUMP", "1");
					params.put("STS_TRACE_ID", "");
				} else {
					params.put("PAGE_JUMP", (currentPage + 1) + "");
					params.put("STS_TRACE_ID", statusTraceId);
				}
				params.put("REC_IN_PAGE", "3");
				params.put("TXN_ITT_CHNL_ID", "0003");
				params.put("TXN_ITT_CHNL_CGY", "10010003");
				params.put("TXN_STFF_ID", "000000");
				
				AnnuitySmsHelper.sendRequest(QueryFlowListAct.this,
						nextPageCallback, params, true,
						AnnuityUrls.url);
				
			}
		};
		AnnuitySmsHelper.setPendingTransfer(ll);
	}	

}
