/*
 * Lets the user pick a date range with two calendars and returns it to the caller. A tap on the
 * start calendar stores the start date and posts a call that makes the end calendar set its shown
 * range from that date. A tap on the end calendar stores the end date. The confirm title button
 * acts only once both dates are set. It then sets TradeDetailSearchResultActivity's static
 * custom-title flag, hands it a formatted label through a static call, and returns both dates as
 * extras with result code 1. The back button clears that flag and finishes.
 */
package com.symetor.invest.personalExchange.view.tradedetailsearch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

/**
 * 文件描述：
 * 第一个日历为起始日期的选择，第二个为终止日期的选择
 */
public class PersonalExchangeCalendarActivity extends CcbBaseAct {
	
	/*日历：日期显示*/
	private EbsCalendar startCalendar, endCalendar;
	/*startDate为起始日期，endDate为终止日期。*/
	private String startDate, endDate;
	/*1：日历显示当前月份所有日期 7：日历只显示当前日期前3天和之后11天*/
	private final byte pageType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccb_calendar);
		
		initTitleBar();
		
		//起始日期，pageType = 7 ，日历显示区间为当前日期前3天和之后11天
		startCalendar = (EbsCalendar) findViewById(R.id.calendar_init);
		startCalendar.setCalendarData(7
				, getResources().getString(R.string.exceed));
		
		startCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			
			@Override
			public void onClick(final String date) {
				// The date is stored first. The end-calendar update is then posted to a Handler on
				// this thread, so it runs after the current click has been handled rather than
				// inside it.
				PersonalExchangeCalendarActivity.this.startDate = date;
				//2、另一个日历
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						/*根据传入的日期设置日历显示的日期区间*/
						endCalendar.setRelateAnother(date);
					}
				});
			}
		});
		
		startCalendar.monthTitle.setText(getResources().getString(R.string.exceed_date));
		
		//终止日期，pageType = 1 ，日历显示区间为当前月
		endCalendar = (EbsCalendar) findViewById(R.id.calendar_final);
		endCalendar.monthTitle.setText(getResources().getString(R.string.to_date));
		//设置日历的点击事件
		endCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			
			@Override
			public void onClick(String date) {
				PersonalExchangeCalendarActivity.this.endDate = date;
			}
		});
		endCalendar.setCalendarData(pageType
				, getResources().getString(R.string.already_occur_end_data));
	}
	
	/**
	 * Starts from the default title bar with empty text, then restyles its left and right buttons
	 * as text-only Back and Confirm buttons.
	 */
	private void initTitleBar(){
		//使用自定义标题栏
		super.useDefaultTitle("", false, true);
		
		//返回按钮
		Button backButton = (Button)(findViewById(R.id.ccb_title_left_btn));
		backButton.setBackgroundDrawable(null);
		backButton.setText(getResources().getString(R.string.back));
		//返回按钮
		findViewById(R.id.ccb_title_left_btn)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The flag is static on the result activity, so clearing it here changes how
					// that screen shows its title without any Intent.
					TradeDetailSearchResultActivity.useCustomTitle = false;
					PersonalExchangeCalendarActivity.this.finish(null);
				}
		});
		
		//确定按钮
		Button ensureButton = (Button)(findViewById(R.id.ccb_title_right_btn));
		ensureButton.setBackgroundDrawable(null);
		ensureButton.setText(getResources().getString(R.string.ensure));
		//确定按钮
		findViewById(R.id.ccb_title_right_btn)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirm is silently ignored until both calendars have been tapped; no
					// message is shown.
					if (PersonalExchangeCalendarActivity.this.startDate == null
							|| PersonalExchangeCalendarActivity.this.endDate == null) {
						return;
					}
					TradeDetailSearchResultActivity.useCustomTitle = true;
					// The formatted label goes straight to the result activity through a static
					// method. The dates themselves travel back through the result Intent below.
					TradeDetailSearchResultActivity.updateCalendarButton(
							formatDateRange(
									PersonalExchangeCalendarActivity.this.startDate
									, PersonalExchangeCalendarActivity.this.endDate)
					);
					
					Intent intent = new Intent();
					intent.putExtra("starTime", PersonalExchangeCalendarActivity.this.startDate);
					intent.putExtra("stopTime", PersonalExchangeCalendarActivity.this.endDate);
					// The caller receives result code 1 with the raw date strings under "starTime"
					// and "stopTime".
					PersonalExchangeCalendarActivity.this.setResult(1, intent);
					PersonalExchangeCalendarActivity.this.finish(null);
				}
		});
	}
	
	/**
	 * 函数名：formatDateRange</b></br>
	 * 描述：<将选中的日期S1，S2以5行显示，例如如下形式：
	 * 2014
	 * 1.1
	 * -
	 * 2014
	 * 2.2>
	 */
	private String formatDateRange(String S1, String S2){
		// Each date is split on "-" as year-month-day, and Integer.parseInt drops leading zeros.
		// For example, "2014-01-01" and "2014-02-02" give "2014\n1.1\n-\n2014\n2.2". A date with
		// fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
		// throws NumberFormatException.
		StringBuffer buffer = new StringBuffer();
		buffer
			.append(Integer.parseInt(S1.split("-")[0]))
			.append("\n")
			.append(Integer.parseInt(S1.split("-")[1]))
			.append(".")
			.append(Integer.parseInt(S1.split("-")[2]))
			.append("\n-\n")
			.append(Integer.parseInt(S2.split("-")[0]))
			.append("\n")
			.append(Integer.parseInt(S2.split("-")[1]))
			.append(".")
			.append(Integer.parseInt(S2.split("-")[2]));
		return buffer.toString();
	}
}
