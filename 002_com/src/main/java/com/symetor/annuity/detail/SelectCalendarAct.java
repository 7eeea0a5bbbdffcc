/*
 * Lets the user choose a start and an end date within the current year and the two years before
 * it. Tapping a start date on the range calendar stores it and then narrows the single-day
 * calendar to a window from that day to 29 days later, capped at today. Tapping the single
 * calendar stores the end date. Confirm rechecks the pair against the same window and finishes
 * with a map under keys "starTime" and "stopTime". Cancel and back finish with the map as it
 * stands, which holds empty strings unless confirm has already filled it.
 */
package com.symetor.annuity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.calendar.EbsCalendar;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择起止日期界面
 * 
 */
public class SelectCalendarAct extends CcbBaseAct {

	private TextView titleView = null;
	private EbsCalendar rangeCalendar = null; // 设置多天的
	private EbsSingleCalendar singleCalendar = null; // 设置单天的

	private Map<String, String> result = null;
	private String startDate = null;
	private String endDate = null;
	/**
	 * Parses the strings passed to both day-click callbacks and formats the window's end, so both
	 * sides use yyyy-MM-dd.
	 */
	private DateFormat dateFormat = null;
	/**
	 * Captured once in initCalendars, so both the window cap and the confirm check use the moment
	 * the screen was created.
	 */
	private Date today = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_calendar_act);
		initTitleBar();
		initCalendars();
	}

	/**
	 * 
	 * 功能：初始化日历
	 * 
	 */
	private void initCalendars() {
		result = new HashMap<String, String>();
		// Cancel or back before confirm returns these empty strings.
		result.put("starTime", "");
		result.put("stopTime", "");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		today = new Date();

		SimpleDateFormat year_f = new SimpleDateFormat("yyyy");
		int curYear = Integer.valueOf(year_f.format(today));

		// 前两年+今年=3的年份跨度
		int minYear = curYear - 2;
		titleView = (TextView) findViewById(R.id.larger_cal_title);
		titleView.setVisibility(View.VISIBLE);
		rangeCalendar = (EbsCalendar) findViewById(R.id.larger_cal);
		rangeCalendar.setEndYear(curYear);
		rangeCalendar.setStartYear(minYear);
		rangeCalendar
				.setCalendarData(
						Calendar.DAY_OF_YEAR,
						getResources().getString(
								R.string.range_calendar_hint_for_investment_detail));
		rangeCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {

			@Override
			public void onClick(final String date) {
				startDate = date;
				// The single-calendar update is posted to the message queue, so it runs after the
				// click callback returns rather than inside it.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						try {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(dateFormat.parse(date));
							// Adding 29 days makes a window of 30 days that includes the start,
							// for example start day D through D+29, unless today comes first.
							calendar.add(Calendar.DAY_OF_YEAR, 29);// 向后设置29天
							Date otherdate = calendar.getTime();
							singleCalendar.setAllSelected(true);
							// The single calendar's selectable range runs from the start date to
							// the earlier of start+29 and today.
							singleCalendar.setDateRange(
									date,
									dateFormat.format(otherdate
											.after(today) ? today : otherdate)); // 设置单日历被选区间(即起始日到终止日，不晚于今天)
							singleCalendar
									.selectDate(singleCalendar
											.getShowDate());
							singleCalendar.updateSelection(); // 更新被选列表
						} catch (ParseException e) {
							Logger.error(e.toString());
						}
					}
				});
			}
		});

		rangeCalendar.monthTitle.setText(getResources().getString(
				R.string.start_date_for_investment_detail));

		singleCalendar = (EbsSingleCalendar) findViewById(R.id.small_cal);
		singleCalendar.monthTitle.setVisibility(View.VISIBLE);
		singleCalendar.monthTitle.setText(getResources().getString(
				R.string.end_date_for_investment_detail));
		singleCalendar
				.setSingleCalendar(getResources().getString(
						R.string.single_calendar_hint_for_investment_detail));
		singleCalendar.setEndYear(curYear);
		singleCalendar.setStartYear(minYear);
		singleCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {

			@Override
			public void onClick(String date) {
				endDate = date;
			}
		});
		singleCalendar.setBeforeDayAt(0, getResources().getString(
				R.string.single_calendar_hint_for_investment_detail));
	}

	private void initTitleBar() {
		super.useDefaultTitle("", false, true);
		Button onleft = (Button) findViewById(R.id.ccb_title_left_btn);
		onleft.setBackgroundDrawable(null);
		onleft.setText(getResources().getString(R.string.cancle));
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {
						SelectCalendarAct.this.finish(result);
					}
				});
		Button onright = (Button) findViewById(R.id.ccb_title_right_btn);
		onright.setBackgroundDrawable(null);
		onright.setText(getResources().getString(R.string.ensure));
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(
				new OnClickListener() {
					public void onClick(View view) {
						// The check runs only when both dates are set. If either is missing, the
						// current values, possibly null, are returned as they are.
						if (!TextUtils.isEmpty(startDate)
								&& !TextUtils.isEmpty(endDate)) {
							try {
								Calendar calendar = Calendar.getInstance();
								Date a = dateFormat.parse(startDate);
								Date b = dateFormat.parse(endDate);
								calendar.setTime(a);
								calendar.add(Calendar.DAY_OF_YEAR, 29);
								// The pair is rejected when the end falls after min(start+29,
								// today) or before the start. Start D with end D+30 fails, and so
								// does an end of D-1. Both values then become null.
								if (b.after(calendar.getTime().after(today) ? today
										: calendar.getTime())
										|| b.before(a)) {
									startDate = null;
									endDate = null;
								}
							} catch (ParseException e) {
								Logger.error(e.toString());
							}
						}
						// A rejected or incomplete choice puts null or empty values under the keys
						// instead of dates.
						result.put("starTime", startDate);
						result.put("stopTime", endDate);
						SelectCalendarAct.this.finish(result);
					}
				});
	}

	/**
	 * 
	 * 功能：处理返回键
	 * 
	 */
	@Override
	public boolean handleBack(String filter, int flag, KeyEvent event) {
		SelectCalendarAct.this.finish(result);
		return false;
	}

}
