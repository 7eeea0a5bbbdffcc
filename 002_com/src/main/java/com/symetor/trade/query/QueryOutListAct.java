/*
 * Shows the withdrawal records of one seat, whose JSON arrives in the jsonObj extra, for a date
 * range picked from period buttons or a calendar screen. A click on any button first resets the
 * paging fields, then sets startDate and endDate and calls queryFirstPage; its reply, handled in
 * firstPageCallback, replaces the list. Scrolling to the bottom calls queryNextPage while pages
 * remain, and nextPageCallback appends that page. Both replies store PAGE_JUMP, TOTAL_PAGE and
 * STS_TRACE_ID, which the next request reads back. nextPageLoading allows one next-page request at
 * a time, and staleNextPages discards next-page replies that belong to a range the user has left.
 */
package com.symetor.trade.query;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryOutListAct extends CcbBaseAct implements View.OnClickListener {
	/**
	 * 查询起始日期
	 */
	private String startDate;
	/**
	 * 查询截至日期
	 */
	private String endDate;
	/**
	 * 分页查询跟踪编号
	 */
	private String traceId;
	/**
	 * 当前显示页码
	 */
	private int pageJump;
	/**
	 * 总页数
	 */
	private int totalPage;
	/**
	 * 会员出金申请账户信息
	 */
	private JSONObject summaryJson = null;
	
	private ListView listView;
	private TextView tipView = null;
	private RecordListAdapter adapter;
	private RadioButton dateRadio = null;
	private View selectedView = null;
	/**
	 * 下一页请求是否尚未返回
	 */
	private boolean nextPageLoading = false;
	/**
	 * 已过期、返回后需忽略的下一页请求数
	 */
	private int staleNextPages = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.trade_query_outlist);
		super.useDefaultTitle("出金查询", false, true);
		// If the extra does not parse, summaryJson stays null, and each request builder's
		// summaryJson.getString then throws inside its try, so no query is sent and only an error
		// is logged.
		String jsonString = BtwapUtils.getStringExtra(this, "jsonObj");
		try {
			summaryJson = new JSONObject(jsonString);
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		initViews();
	}
	
	/**
	 * 初始化视图变量
	 */
	private void initViews(){
		TextView nameV = (TextView) findViewById(R.id.trade_query_outlist_name);
		TextView seatNoV = (TextView) findViewById(R.id.trade_query_outlist_seatNo);
		TextView accountV = (TextView) findViewById(R.id.trade_query_outlist_account);
		
		nameV.setText(AppHelper.getJsonString(summaryJson, "Mrch_AR_Nm"));
		seatNoV.setText(AppHelper.getJsonString(summaryJson, "Sts_No"));
		accountV.setText(AppHelper.maskMiddleDigits(AppHelper.getJsonString(summaryJson, "Mbsh_AptAcc")));
		tipView = (TextView) findViewById(R.id.trade_common_tipview);
		listView = (ListView) findViewById(R.id.trade_query_outquery_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动到底部且还有下一页时加载下一页
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (pageJump < totalPage && !nextPageLoading) {
						// Set before the request goes out, because onScroll fires repeatedly while
						// the list sits at the bottom and would otherwise send duplicates.
						nextPageLoading = true;
						queryNextPage();
					}
				}
			}
		});
		dateRadio = (RadioButton) findViewById(R.id.trade_query_outlist_dateturn);
	}
	
	@Override
	public void onStartConn() {
		// Clicking the month button at start makes the first load run through onClick, so the
		// initial range is the first of this month to today.
		findViewById(R.id.trade_query_outlist_month).performClick();
	}
	
	/**
	 * 查询第一页出金记录
	 */
	private void queryFirstPage(){
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				try {
					HashMap map = new HashMap();
			    	map.put("TXCODE", "SJ0402");
			    	map.put("Chnl_Cust_No", CcbApplication.jsonResults().getValue("USERID"));
			    	map.put("EShgMTng_Mrch_ID", summaryJson.getString("EShgMTng_Mrch_ID"));
			    	map.put("StDt", startDate);
			    	map.put("EdDt", endDate);
			    	map.put("Sts_No", summaryJson.getString("Sts_No"));
			    	// Page 1 goes with an empty trace id. Later pages send one past the last page
			    	// returned, together with the STS_TRACE_ID from that reply.
			    	if(pageJump == 0){
			    		map.put("PAGE_JUMP","1");
			    		map.put("STS_TRACE_ID", "");
			    	} else {
			    		map.put("PAGE_JUMP",""+(pageJump + 1));
			    		map.put("STS_TRACE_ID",traceId);
			    	}
			    	// Requests five records per page.
			    	map.put("REC_IN_PAGE", "5");
			    	map.put("TXN_ITT_CHNL_ID", "0003");
					map.put("TXN_ITT_CHNL_CGY", "10010003");
					map.put("TXN_STFF_ID", "000000");
				
					// The reply goes to firstPageCallback, which clears the adapter before showing
					// anything.
					AnnuitySmsHelper.sendRequest(QueryOutListAct.this, firstPageCallback, map, true, AnnuityUrls.URL);
				} catch (Exception e) {
					Logger.error("E商贸通-服务器返回席位数据有问题！");
				}
			}
		});
	}
	
	private EbsBaseHandler firstPageCallback= new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Clearing first means neither an error nor a success reply leaves rows from the
			// previous range in the adapter.
			if (adapter != null) {
				adapter.clear();
			}
			// On failure the tip shows code and message separated by a space; a missing part is
			// empty, so a reply with only ERRORMSG shows a leading space before the message.
			if(!json.getBoolean("SUCCESS")){
				String errCode = "";
				if(json.has("ERRORCODE")){
					errCode = json.getString("ERRORCODE");
				}
				String errMsg = "";
				if(json.has("ERRORMSG")){
					errMsg = json.getString("ERRORMSG");
				}
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(errCode + " " + errMsg);
				doAfter200(true);
	    		return;
	    	}
			JSONArray array = json.getJSONArray("ARRAY_3FA006");
			// An empty array on success shows the list_null text instead of hiding the tip.
			if(array != null && array.length() > 0){
				tipView.setVisibility(View.GONE);
			} else {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(R.string.list_null);
			}
			// These three values drive both the onScroll check and the next request's PAGE_JUMP
			// and STS_TRACE_ID.
			pageJump = json.getInt("PAGE_JUMP");
			totalPage = json.getInt("TOTAL_PAGE");
			traceId = json.getString("STS_TRACE_ID");
			// The adapter is created and attached on the first successful reply only; later
			// replies reuse it and just notify.
			if (adapter == null) {
				adapter = new RecordListAdapter(QueryOutListAct.this, summaryJson);
				adapter.addItems(json.getJSONArray("ARRAY_3FA006"));
				listView.setAdapter(adapter);
			} else {
				adapter.addItems(json.getJSONArray("ARRAY_3FA006"));
				adapter.notifyDataSetChanged();
			}
			doAfter200(true);
		}
	};
	
	/**
	 * 重置查询条件
	 */
	private void resetQueryState(){
		// A next-page reply still pending belongs to the old range and is ignored when it arrives.
		if (nextPageLoading) {
			// Example: the user scrolls to the bottom, so nextPageLoading is true, then taps the
			// week button. staleNextPages becomes 1 and the loading flag clears, so the new range
			// can page at once. When the old reply comes, nextPageCallback drops it and returns
			// the count to 0.
			staleNextPages++;
			nextPageLoading = false;
		}
		startDate = null;
		endDate = null;
		traceId = null;
		// pageJump 0 makes the next query ask for page 1, and totalPage 0 keeps onScroll from
		// requesting until a first-page reply arrives.
		pageJump = 0;
		totalPage = 0;
	}
	
	/**
	 * 返回今天的日期。YYYYMMDD格式
	 */
	private String today(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(new Date());
	}
	
	/**
	 * 返回本周开始的日期。YYYYMMDD格式。 周日为一周开始
	 */
	private String thisWeekStart(){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so stepping back (value - 1) days
		// lands on Sunday. On a Wednesday (4) it goes back 3 days, and on a Sunday it does not
		// move.
		c.add(Calendar.DATE, -(c.get(Calendar.DAY_OF_WEEK) - 1));
		return df.format(c.getTime());
	}
	
	/**
	 * 返回本月开始的日期。YYYYMMDD格式
	 */
	private String thisMonthStart() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		// Only the day is moved to 1; year and month stay those of the current date.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return df.format(c.getTime());
	}
	
	/**
	 * 返回三个月前的日期。YYYYMMDD格式
	 */
	private String threeMonthsAgo() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		// Calendar.add clamps the day when the target month is shorter, so the 31st of a month can
		// come back as the last day of a 30-day month; sixMonthsAgo behaves the same way.
		c.add(Calendar.MONTH, -3);
		return df.format(c.getTime());
	}
	
	/**
	 * 返回半年前的日期。YYYYMMDD格式
	 */
	private String sixMonthsAgo() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -6);
		return df.format(c.getTime());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the calendar screen started from onClick. Result 9999 brings both
		// ends with hyphens removed, matching the digit-only form the period helpers return. The
		// query then asks for page 1, because clicking the calendar button already reset the
		// paging fields.
		if(requestCode == 100 && resultCode == 9999) {
			startDate = data.getStringExtra("starTime").replace("-", "");
			endDate = data.getStringExtra("stopTime").replace("-", "");
			dateRadio.setBackgroundResource(R.drawable.custombut_hl);
			dateRadio.setText(startDate+"\n-\n"+endDate);
			queryFirstPage();
		} else if (requestCode == 100 && resultCode == 0) {
			((RadioButton)selectedView).setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Every button, the calendar one too, clears the range and paging fields first and marks
		// any pending next-page reply as stale.
		resetQueryState();
		// Period buttons restore the calendar button's default look and text and become
		// selectedView, which is re-checked if the calendar is cancelled; the calendar button
		// leaves selectedView as it was.
		if(v.getId() != R.id.trade_query_outlist_dateturn ) {
			dateRadio.setBackgroundResource(R.drawable.trade_radio_style);
			dateRadio.setText(R.string.trade_query_by_date);
			selectedView = v;
		}
		switch (v.getId()) {
		case R.id.trade_query_outlist_day:
			startDate = today();
			endDate = today();
			queryFirstPage();
			break;
		case R.id.trade_query_outlist_week:
			startDate = thisWeekStart();
			endDate = today();
			queryFirstPage();
			break;
		case R.id.trade_query_outlist_month:
			startDate = thisMonthStart();
			endDate = today();
			queryFirstPage();
			break;
		case R.id.trade_query_outlist_three:
			startDate = threeMonthsAgo();
			endDate = today();
			queryFirstPage();
			break;
		case R.id.trade_query_outlist_six:
			startDate = sixMonthsAgo();
			endDate = today();
			queryFirstPage();
			break;
		case R.id.trade_query_outlist_dateturn:
			Intent intent = new Intent(this, TradeCalendarActivity.class);
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询下一页出金记录
	 */
	private void queryNextPage(){
		// Builds the same request as queryFirstPage, but the reply goes to nextPageCallback, which
		// appends instead of clearing. Since pageJump holds the last page returned, the request
		// asks for the following one.
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				try {
					HashMap map = new HashMap();
			    	map.put("TXCODE", "SJ0402");
			    	map.put("Chnl_Cust_No", CcbApplication.jsonResults().getValue("USERID"));
			    	map.put("EShgMTng_Mrch_ID", summaryJson.getString("EShgMTng_Mrch_ID"));
			    	map.put("StDt", startDate);
			    	map.put("EdDt", endDate);
			    	map.put("Sts_No", summaryJson.getString("Sts_No"));
			    	if(pageJump == 0){
			    		map.put("PAGE_JUMP","1");
			    		map.put("STS_TRACE_ID", "");
			    	} else {
			    		map.put("PAGE_JUMP",""+(pageJump + 1));
			    		map.put("STS_TRACE_ID",traceId);
			    	}
			    	map.put("REC_IN_PAGE", "5");
			    	map.put("TXN_ITT_CHNL_ID", "0003");
					map.put("TXN_ITT_CHNL_CGY", "10010003");
					map.put("TXN_STFF_ID", "000000");
				
					AnnuitySmsHelper.sendRequest(QueryOutListAct.this, nextPageCallback, map, true, AnnuityUrls.URL);
				} catch (Exception e) {
					Logger.error("E商贸通-服务器返回席位数据有问题！");
				}
			}
		});
	}
	
	private EbsBaseHandler nextPageCallback= new CcbBaseHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Stale replies are consumed here, one per count, before the base handler or the
			// loading flag sees them.
			if (staleNextPages > 0) {
				staleNextPages--;
				return;
			}
			// Any reply, a failed one too, ends the pending request.
			nextPageLoading = false;
			super.handleMessage(msg);
		}

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// A failed page goes to handleDefaultErr and leaves the rows and paging fields as they
			// were, so reaching the bottom again asks for the same page.
			if(!json.getBoolean("SUCCESS")){
				handleDefaultErr(json);
	    		return;
	    	}
			// Unlike the first-page reply, nothing is cleared, so each page's rows are added after
			// the earlier ones.
			pageJump = json.getInt("PAGE_JUMP");
			totalPage = json.getInt("TOTAL_PAGE");
			traceId = json.getString("STS_TRACE_ID");
			if (adapter == null) {
				adapter = new RecordListAdapter(QueryOutListAct.this, summaryJson);
				adapter.addItems(json.getJSONArray("ARRAY_3FA006"));
				listView.setAdapter(adapter);
			} else {
				adapter.addItems(json.getJSONArray("ARRAY_3FA006"));
				adapter.notifyDataSetChanged();
			}
		}
	};
}
