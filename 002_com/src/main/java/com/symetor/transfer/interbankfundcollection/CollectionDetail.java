/*
 * Shows a paged list of inter-bank fund collection records for the account passed in the launching
 * intent, filtered by a date range picked with four preset tabs or a custom calendar range. Each
 * path builds start and end dates as yyyy-MM-dd strings, strips the dashes with formatDate and
 * calls queryRecords. queryRecords sends the request, and its response handler appends the
 * returned records before renderRecords rebuilds the whole list. onStartConn sets endDate to
 * today, so the preset tabs rely on it having run first. The bottom button and its two flags are
 * static, shared by every instance, and reset in onCreate and by each preset tab.
 */
package com.symetor.transfer.interbankfundcollection;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.myacc.details.MyCalendarActivity;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跨行资金归集功能 明细查询
 */
public class CollectionDetail extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Static, so updateBottomButton can restyle it without an instance; it holds the view of the
	 * most recently created screen.
	 */
	private static Button bottomButton; //底部按钮
	
	/**
	 * Together with calendarSelected, picks one of four bottom-button backgrounds in
	 * updateBottomButton.
	 */
	public static boolean customQueryFlag = false;  //自定义查询按钮标志位
	
	public static boolean calendarSelected = false; //自定义查询（日历按钮）选择标志位
	
	private PullToRefreshView pullToRefreshView;
	
	private TextView accountNoView; //账户号
	
	private TextView accountInfoView; //账户信息
	
	private String accountNo; //账户号
	
	private String accountInfo; //账户信息
	
	private String customerNo; //客户编号

	private TextView emptyView; //显示查询结果

	private LinearLayout listContainer; //查询结果存放容器

	private Button todayTab, weekTab, monthTab, ninetyDayTab; //标签

	/**
	 * Dash-separated yyyy-MM-dd strings, as produced by java.sql.Date.toString and expected by
	 * formatDate.
	 */
	private String startDate, endDate; // 查询开始结束日期

	/**
	 * Overwritten by queryRecords on every request, so paging in onHeaderRefresh reuses the range
	 * of the last query, including a custom calendar range.
	 */
	private String startDateNum, endDateNum; // 查询开始结束日期（格式为yyyyMMdd）

	private final byte typeCode = 1; //类型码

	CashInstallmentApi queryClient = new CashInstallmentApi();

	private String queryType = "2"; //查询类型（默认为本周）

	/**
	 * Both come from the latest successful response and drive paging in onHeaderRefresh; they stay
	 * null until a response carrying TOTAL_PAGE arrives.
	 */
	private String currentPage; //查询结果当前页数

	private String totalPage; //查询结果总页数

	/**
	 * Grows across pages and is cleared only when a response arrives for a request made with
	 * isClear true.
	 */
	private List<JSONObject> records = new ArrayList<JSONObject>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_detail);

		//接收卡号与客户编号
		accountNo = getIntent().getStringExtra("acc_no");
		accountInfo = getIntent().getStringExtra("acc_info");
		customerNo = getIntent().getStringExtra("cust_no");

		initTitle("跨行资金归集明细");
		initViews();
		
		// The flags are static and may hold values from an earlier screen, so they are reset here
		// before any query runs.
		calendarSelected = false;
		customQueryFlag = false;

	}

	@Override
	public void onStartConn() {
		super.onStartConn();
		java.util.Date today = new java.util.Date();
		// java.sql.Date.toString gives yyyy-MM-dd, the form formatDate splits on dashes; every
		// preset range ends on this value.
		endDate = new Date(today.getTime()).toString();
		queryMonthRecords();
	}

	/**
	 * 查询本月记录
	 */
	private void queryMonthRecords() {
		todayTab.setBackgroundResource(R.drawable.detail_n);
		weekTab.setBackgroundResource(R.drawable.detail_n);
		monthTab.setBackgroundResource(R.drawable.detail_hl);
		ninetyDayTab.setBackgroundResource(R.drawable.detail_n);

		//设置页面属性
		calendarSelected = false;
		customQueryFlag = false;
		updateBottomButton(getResources().getString(R.string.custom_query));

		queryType = "3"; //输入类型码 3
		// A fresh calendar is passed because the helper moves it in place to day 1 of the current
		// month.
		startDate = getMonthStartDate(new GregorianCalendar());
		startDateNum = formatDate(startDate); //调整输入的日期格式，去掉减号
		endDateNum = formatDate(endDate);
		// Page "1" with isClear true replaces whatever list was shown before.
		queryRecords("1", startDateNum, endDateNum, true); // 调用查询方法，从第一页开始查
	}

	/**
	 * 查询详细内容
	 * 
	 * @param currPage 当前页
	 * @param startDateStr 开始日期
	 * @param endDateStr   结束日期
	 * @param isClear      是否清除已有数据
	 */
	private void queryRecords(String currPage, String startDateStr, String endDateStr, final boolean isClear) {
		// The handler runs when the response arrives, so clearing and rendering happen then rather
		// than when the request is sent.
		CcbBaseHandler handler = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject jsonObject)
					throws JSONException {

				// Clearing here, not before the request, keeps the old rows on screen until new
				// data arrives; emptyView stays visible if the response then brings no rows.
				if(isClear) {
					records.clear();
					listContainer.removeAllViews();
					emptyView.setVisibility(View.VISIBLE);
				}
				if (jsonObject != null) {
					
					// A response without a true SUCCESS field is passed to the default error
					// handling, logged, and leaves the list unrendered.
					if (!(jsonObject.optBoolean("SUCCESS"))) {

						this.handleDefaultErr(jsonObject);
						Logger.error(jsonObject.toString());
						
					} else {
						
						//获取查询结果返回报文中的参数
						if (!AppHelper.isNullOrEmpty(jsonObject
								.optString("TOTAL_PAGE"))) {
							
							// Nothing is rendered unless TOTAL_PAGE is non-empty; rows from
							// Arraylist are added only when the total page count is positive and
							// the array is present.
							currentPage = jsonObject.optString("CURR_TOTAL_PAGE");
							totalPage = jsonObject.optString("TOTAL_PAGE");
							
							if(Integer.valueOf(totalPage).intValue() > 0 &&
									jsonObject.isNull("Arraylist") == false){

								JSONArray arrayList = jsonObject.getJSONArray("Arraylist");
								for (int i = 0; i < arrayList.length(); i++) {
									
									JSONObject detail = (JSONObject) arrayList.get(i);
									records.add(detail);
								}
							}
							//调用表格渲染方法
							renderRecords();
							
						}

					}
				}
			}
		};

		//向后台发送请求
		queryClient.queryTransferHistory(this, customerNo, accountNo, accountInfo,
				startDateStr, endDateStr, "", currPage, handler);
		
		// Saved after sending so a later page request in onHeaderRefresh repeats this same range.
		this.startDateNum = startDateStr;
		this.endDateNum = endDateStr;

	}

	/**
	 * 初始化标题
	 * 
	 * @param title
	 */
	private void initTitle(String title) {
		super.useDefaultTitle(title, false, true);
		// The title's left button closes the screen.
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish(null);
					}
				});
	}

	/**
	 * 渲染查询结果
	 */
	private void renderRecords() {
		// 首先删除已有
		listContainer.removeAllViews();

		// Every stored record is re-inflated on each render, so loading a further page redraws all
		// earlier rows as well.
		for (int i = 0; i < records.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.collection_detail_list_item, null);
			TextView date = (TextView) view.findViewById(R.id.itemDate);
			TextView amount = (TextView) view.findViewById(R.id.itemAmount);
			TextView direction = (TextView) view.findViewById(R.id.itemDirection);
			TextView status = (TextView) view.findViewById(R.id.itemStatus);

			// A missing key throws JSONException, which is logged; the row is still added with
			// whatever fields were set before the failure.
			try {
				// 填充列表项
				date.setText(AppHelper.formatDateSlashes(records.get(i).getString(
						"Dtl_Dt").replace("-", "")));
				
				//格式化展示数字		
				if(BtwapUtils.isEmpty(records.get(i).getString("TxnAmt"))){
					// An empty amount shows "--" and a zero amount shows the formatted zero, both
					// in white; other amounts keep the layout's default colour.
					amount.setText("--");
					amount.setTextColor(Color.WHITE);
				}else if(Double.valueOf(records.get(i).getString("TxnAmt")) == 0){					
					amount.setText(AppHelper.formatMoney(records.get(i).getString(
						"TxnAmt")));
					amount.setTextColor(Color.WHITE);
				}else{
					amount.setText(AppHelper.formatMoney(records.get(i).getString(
							"TxnAmt")));
				}
				
				// Settlement direction code 01 shows incoming and 02 outgoing; any other code
				// leaves the text as the layout sets it.
				if(records.get(i).getString("Setl_Drc_Cd").equals("01")){
					direction.setText("转入");
				}else if(records.get(i).getString("Setl_Drc_Cd").equals("02")){
					direction.setText("转出");
				}
				
				// Execution status codes 01 to 07 each map to a fixed label; anything else falls
				// through to the generic "other" label.
				if(records.get(i).getString("ICCMExeStCd").equals("01")){
					status.setText("成功");
				}else if(records.get(i).getString("ICCMExeStCd").equals("02")){
					status.setText("部分成功");
				}else if(records.get(i).getString("ICCMExeStCd").equals("03")){
					status.setText("条件不具备（不需重做）");
				}else if(records.get(i).getString("ICCMExeStCd").equals("04")){
					status.setText("条件不具备（需要重做）");
				}else if(records.get(i).getString("ICCMExeStCd").equals("05")){
					status.setText("交易状态不明");
				}else if(records.get(i).getString("ICCMExeStCd").equals("06")){
					status.setText("交易错误");
				}else if(records.get(i).getString("ICCMExeStCd").equals("07")){
					status.setText("其他错误");
				}else{
					status.setText("其它");
				}


			} catch (JSONException e) {
				Logger.error(e.toString());
			}

			listContainer.addView(view, ViewLayoutParams.LIST_ITEM);
		}

		// The empty-result hint is hidden only when at least one record exists.
		if (records.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		TextAlignHelper.apply(this);

		listContainer = (LinearLayout) findViewById(R.id.recordList);

		todayTab = (Button) findViewById(R.id.todayTab);
		weekTab = (Button) findViewById(R.id.weekTab);
		monthTab = (Button) findViewById(R.id.monthTab);
		ninetyDayTab = (Button) findViewById(R.id.ninetyDayTab);
		// Every tab and the custom-query button share tabClickListener, which branches on the view
		// id.
		bottomButton = (Button) findViewById(R.id.custom_qry_btn);

		//初始状态：查询本月归集明细，标签呈现高亮
		monthTab.setBackgroundResource(R.drawable.detail_hl);

		// 标签点击事件
		todayTab.setOnClickListener(tabClickListener);
		weekTab.setOnClickListener(tabClickListener);
		monthTab.setOnClickListener(tabClickListener);
		ninetyDayTab.setOnClickListener(tabClickListener);
		
		//底部自定义查询按钮监听
		bottomButton.setOnClickListener(tabClickListener);

		// 填充账户号和账户信息
		accountNoView = (TextView) findViewById(R.id.accountNum);
		accountInfoView = (TextView) findViewById(R.id.accountName);
		// Both the account number and the account info are displayed with their middle digits
		// masked.
		accountNoView.setText(AppHelper.maskMiddleDigits(accountNo));
		accountInfoView.setText(AppHelper.maskMiddleDigits(accountInfo));
		
		emptyView = (TextView) findViewById(R.id.emptyTv);
		
		// The header pull loads the next page; the footer pull only ends its refresh animation.
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}


	/**
	 * 标签点击事件
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.todayTab: // 查询当天

				//设置页面属性
				todayTab.setBackgroundResource(R.drawable.detail_hl);
				weekTab.setBackgroundResource(R.drawable.detail_n);
				monthTab.setBackgroundResource(R.drawable.detail_n);
				ninetyDayTab.setBackgroundResource(R.drawable.detail_n);

				calendarSelected = false;
				customQueryFlag = false;
				updateBottomButton(getResources().getString(R.string.custom_query));

				queryType = "1";
				// The today range starts and ends on endDate, the date set in onStartConn.
				startDate = endDate;
				startDateNum = formatDate(startDate); //调整输入的日期格式，去掉减号
				endDateNum= formatDate(endDate);
				queryRecords("1", startDateNum, endDateNum, true);

				break;

			case R.id.weekTab: // 本周

				todayTab.setBackgroundResource(R.drawable.detail_n);
				weekTab.setBackgroundResource(R.drawable.detail_hl);
				monthTab.setBackgroundResource(R.drawable.detail_n);
				ninetyDayTab.setBackgroundResource(R.drawable.detail_n);

				calendarSelected = false;
				customQueryFlag = false;
				updateBottomButton(getResources().getString(R.string.custom_query));

				queryType = "2";
				// Worked example for getWeekStartDate: on a Wednesday DAY_OF_WEEK is 4, so the
				// calendar moves back 4 - 2 = 2 days to Monday.
				startDate = getWeekStartDate(new GregorianCalendar());
				startDateNum = formatDate(startDate);
				endDateNum = formatDate(endDate); 
				queryRecords("1", startDateNum, endDateNum, true);
				break;

			case R.id.monthTab: // 当月

				queryMonthRecords();

				break;

			case R.id.ninetyDayTab: // 查询90天

				todayTab.setBackgroundResource(R.drawable.detail_n);
				weekTab.setBackgroundResource(R.drawable.detail_n);
				monthTab.setBackgroundResource(R.drawable.detail_n);
				ninetyDayTab.setBackgroundResource(R.drawable.detail_hl);

				calendarSelected = false;
				customQueryFlag = false;
				updateBottomButton(getResources().getString(R.string.custom_query));

				queryType = "4";
				// With 90 days subtracted, the range runs from that day through endDate.
				startDate = getNinetyDaysAgo(new GregorianCalendar());
				startDateNum = formatDate(startDate);
				endDateNum = formatDate(endDate);
				queryRecords("1", startDateNum, endDateNum, true);

				break;

			case R.id.custom_qry_btn:
				//设置页面状态
				todayTab.setBackgroundResource(R.drawable.detail_n);
				weekTab.setBackgroundResource(R.drawable.detail_n);
				monthTab.setBackgroundResource(R.drawable.detail_n);
				ninetyDayTab.setBackgroundResource(R.drawable.detail_n);

				// The custom button is highlighted as the active choice while the calendar is
				// open; no query runs until onActivityResult.
				calendarSelected = true;
				if (!customQueryFlag) {
					updateBottomButton(getResources().getString(R.string.custom_query));
				}

				queryType = "0";
				Intent intent = new Intent(CollectionDetail.this,
						MyCalendarActivity.class);
				intent.putExtra("extra", "collection");
				// Request code 1; onActivityResult acts on the result code alone, not on this
				// request code.
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 自定义查询日历界面回调函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 is handled; the old rows are removed at once, before the range is
		// checked, so a rejected range leaves the list empty.
		if (resultCode == 1) {
			listContainer.removeAllViews();

			// Both extras must be dash-separated dates, since formatDate splits them on "-".
			String start = data.getStringExtra("starTime");
			String stop = data.getStringExtra("stopTime");

			String startNum = formatDate(start);
			String endNum = formatDate(stop);

			// Arguments go end-first, so the result is end minus start: a forward range is
			// positive and a reversed one negative.
			long days = daysBetween(endNum, startNum);

			//限制查询时长
			if (Integer.valueOf(Long.toString(days)).intValue() > queryClient.readJsonInt(
					"fundcollection_querydays", "queryDays", 90)) {
				// The limit is read from the "fundcollection_querydays" setting, defaulting to 90;
				// a 91-day span is rejected, and a reversed range is negative, so it passes this
				// check and is caught by the next.
				showWarningDialog(null, "查询时间间隔不能超过"
						+ queryClient.readJsonInt("fundcollection_querydays", "queryDays", 90)
						+ "天,请重新输入。",
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
			} else if (startNum.compareTo(endNum) > 0) {
				showWarningDialog(null, "结束日期应晚于开始日期",
						getResources().getDrawable(com.symetor.android.mif.R.drawable.warning));
			} else {
				// The yyyyMMdd strings have equal length, so the string comparison above matches
				// date order.
				queryRecords("1", startNum, endNum, true);
			}
		}
	}

	/**
	 * 底部按钮状态更新
	 * @param text
	 */
	public static void updateBottomButton(String text) {
		// The text is always set; the background depends on both static flags, highlighted when
		// calendarSelected is true.
		bottomButton.setText(text);
		if (customQueryFlag) {
			if (calendarSelected) {
				bottomButton.setBackgroundResource(R.drawable.custombut_hl);
			} else {
				bottomButton.setBackgroundResource(R.drawable.custombut_n);
			}
		} else {
			if (calendarSelected) {
				bottomButton.setBackgroundResource(R.drawable.detail_hl);
			} else {
				bottomButton.setBackgroundResource(R.drawable.detail_n);
			}
		}
	}

	/**
	 * 日期相减
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public static long daysBetween(String beginDate, String endDate) {

		// Returns beginDate minus endDate in whole days, truncated by integer division; an empty
		// or null argument gives 0.
		long between_days = 0;

		if (endDate == null || endDate.equals(""))
			return between_days;
		if (beginDate == null || beginDate.equals(""))
			return between_days;

		// Both inputs must be yyyyMMdd without separators.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// 转换为标准时间
		java.util.Date beginDate_date = null;
		java.util.Date endDate_date = null;
		try {
			beginDate_date = sdf.parse(beginDate);
			endDate_date = sdf.parse(endDate);
		} catch (Exception e) {
		}

		// Milliseconds divided by 86,400,000; a two-day gap between midnights gives 2.
		between_days = (beginDate_date.getTime() - endDate_date.getTime())
				/ (1000 * 3600 * 24);

		return between_days;
	}

	/**
	 * 查询限制时长提示框
	 * @param title
	 * @param message
	 * @param icon
	 */
	private void showWarningDialog(String title, String message, Drawable icon) {
		// The dialog is attached to MainActivity's instance rather than this screen; its single
		// confirm button only dismisses it.
		DialogUtil.showDialog(MainActivity.getInstance(), false, title, icon,
				message, null, null,
				getResources().getString(R.string.confirm),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	//获得本周开始时间
	private String getWeekStartDate(GregorianCalendar today) {
		// 获得本周第一天
		int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
		// Sunday is 1 in Calendar, so adding 7 makes it 8 and the step back below becomes 6 days,
		// landing on the preceding Monday.
		if (dayOfWeek == Calendar.SUNDAY) {
			dayOfWeek += 7; // 周日视为本周最后一天
		}
		// Moves the passed calendar in place; the result keeps the current time of day, which
		// toString drops.
		today.add(Calendar.DAY_OF_MONTH, -1 * (dayOfWeek - Calendar.MONDAY));
		return new Date(today.getTime().getTime()).toString();
	}

	//获得本月开始时间
	private String getMonthStartDate(GregorianCalendar today) {
		// 获得本月第一天
		today.add(Calendar.DAY_OF_MONTH,
				-1 * today.get(Calendar.DAY_OF_MONTH) + 1);
		// Day 17 adds -16 and lands on day 1 of the same month.
		return new Date(today.getTime().getTime()).toString();
	}

	//获得90天前的开始时间
	private String getNinetyDaysAgo(GregorianCalendar today) {
		// 获得90天前的日期
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DATE) - 90);
		// The lenient calendar rolls a day value at or below zero back into earlier months, so the
		// result is exactly 90 days before today.
		return new Date(today.getTime().getTime()).toString();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header gesture is used for loading the next page; the spinner is ended before any
		// request.
		pullToRefreshView.onHeaderRefreshComplete();
		// No paging happens before a response with page counts has arrived.
		if (BtwapUtils.isEmpty(currentPage) || BtwapUtils.isEmpty(totalPage) || currentPage == null || totalPage == null) {
			return;
		}

		int curPage = Integer.parseInt(currentPage);
		int totalPages = Integer.parseInt(totalPage);

		// On the last page nothing is requested; otherwise the next page is appended with isClear
		// false.
		if (curPage < totalPages) {
			queryRecords(String.valueOf(curPage + 1), startDateNum, endDateNum,
					false);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pulls fetch nothing.
		pullToRefreshView.onFooterRefreshComplete();
	}

	// 对日期数据进行处理，将日期字符串中的符号去掉
	private String formatDate(String d) {
		// Requires at least three dash-separated parts; a yyyy-MM-dd value becomes yyyyMMdd.
		return d.split("-")[0] + d.split("-")[1] + d.split("-")[2];
	}

}
