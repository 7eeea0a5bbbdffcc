/*
 * Lets the user pick a start date and an end date on two EbsCalendar views and confirm them from
 * the title bar. Each calendar's day-click listener stores the chosen date string, and a start
 * pick is also forwarded to the end calendar through setRelateAnother. Confirming turns the pair
 * into display text and passes it to a static update method chosen by the extra intent value. It
 * also sets the shared static MyDetailActivity.customRangeActive flag and returns both raw dates
 * as the activity result. Going back clears that flag instead.
 */
package com.symetor.myacc.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;
import com.symetor.myacc.OtherAccountDetailView;
import com.symetor.transfer.interbankfundcollection.CollectionDetail;

/**
 * 
 * 自定义日期时间查询
 * 
 */
public class MyCalendarActivity extends CcbBaseAct {

	private EbsCalendar startCalendar;
	private EbsCalendar stopCalendar;
	/**
	 * Passed to setCalendarData for the end calendar; the start calendar is given 7 instead.
	 */
	private final byte mode = 1;
	private String startTime;
	private String stopTime;
	private String sourceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_layout);
		initTitleBar();

		// sourceType stays null when no extra is given, which routes the result to
		// MyDetailActivity below.
		if (getIntent().getStringExtra("extra") != null) {
			sourceType = getIntent().getStringExtra("extra");
		}
		startCalendar = (EbsCalendar) findViewById(R.id.calendar);
		startCalendar.setCalendarData(7,
				getResources().getString(R.string.ccb_my_detail_week_last));
		startCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {

			@Override
			public void onClick(final String date) {
				startTime = date;
				// Posting defers the end-calendar update until this click callback has returned,
				// running it later on the current thread's Looper.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						// stopCalendar is assigned further down in onCreate; this runs only after
						// a day is clicked, by which point it is set.
						stopCalendar.setRelateAnother(date);

					}
				});
			}
		});
		startCalendar.monthTitle.setText(getResources().getString(
				R.string.ebs_activity_date_from));
		stopCalendar = (EbsCalendar) findViewById(R.id.calendar1);
		stopCalendar.monthTitle.setText(getResources().getString(
				R.string.ebs_activity_date_to));
		stopCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {

			@Override
			public void onClick(String date) {
				stopTime = date;
			}
		});
		stopCalendar.setCalendarData(mode, getResources().getString(
				R.string.ccb_my_detail_today));

	}

	private void initTitleBar() {
		super.useDefaultTitle("", false, true);
		Button backBt = (Button) findViewById(R.id.ccb_title_left_btn);
		backBt.setBackgroundDrawable(null);
		backBt.setText(getResources().getString(R.string.ccb_back));
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Cleared so that MyDetailActivity sees that no custom range was chosen.
						MyDetailActivity.customRangeActive = false;
						finish(null);
					}

				});
		Button recordBt = (Button) findViewById(R.id.ccb_title_right_btn);
		recordBt.setBackgroundDrawable(null);
		recordBt.setText(getResources().getString(R.string.ccb_my_detail_ok));

		findViewById(R.id.ccb_title_right_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Both dates must be chosen first; until then confirming does nothing. A
						// date not in year-month-day form makes buildTimeRange throw.
						if (startTime == null || stopTime == null) {
							return;
						}

						// Set before any update method runs, so each of them sees the range as
						// active.
						MyDetailActivity.customRangeActive = true;

						String data = buildTimeRange(startTime, stopTime);
						// "collection" and "otherAcc" each have their own target; any other value,
						// or no value, goes to MyDetailActivity.
						if (sourceType != null) {
							if (sourceType.equals("collection")) {
								CollectionDetail.updateBottomButton(data);
							} else if (sourceType.equals("otherAcc")) {
								OtherAccountDetailView.setBottomButton(data);
							} else {
								MyDetailActivity.updateCalendarButton(data);
							}
						} else {
							MyDetailActivity.updateCalendarButton(data);
						}
						Intent intent = new Intent();
						// The raw date strings are returned under the keys starTime and stopTime,
						// with result code 1.
						intent.putExtra("starTime", startTime);
						intent.putExtra("stopTime", stopTime);
						setResult(1, intent);

						finish(null);

					}

				});

	}

	// 将选择日期的开始和结束时间转换为显示用文本
	private String buildTimeRange(String start, String stop) {
		// Each date is split on "-" and its three parts are parsed as ints, so leading zeros
		// vanish: a month part of 03 prints as 3. The text puts each item on its own line, in this
		// order: start year, start month.day, a line holding only a dash, stop year, stop
		// month.day.
		return Integer.parseInt(start.split("-")[0]) + "\n"
				+ Integer.parseInt(start.split("-")[1]) + "."
				+ Integer.parseInt(start.split("-")[2]) + "\n-\n"
				+ Integer.parseInt(stop.split("-")[0]) + "\n"
				+ Integer.parseInt(stop.split("-")[1]) + "."
				+ Integer.parseInt(stop.split("-")[2]);
	}
}
