/*
 * Lets the user pick a start date and an end date on two calendars and returns them to the calling
 * activity. Each calendar click stores its date string in a field. A click on the start calendar
 * also posts a RelateEndDateRunnable with the activity and the date. The right title button
 * returns both strings with result code 9999 and the left one returns RESULT_CANCELED; a date not
 * picked is sent as null.
 */
package com.symetor.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

public class TradeCalendarActivity extends CcbBaseAct {
	
	private String startTime = null;
	private String stopTime = null;
	private EbsCalendar startCalendar = null;
	private EbsCalendar stopCalendar = null;

	/**
	 * Static accessor so that code in this package holding the activity can reach its end
	 * calendar.
	 */
	static EbsCalendar stopCalendarOf(TradeCalendarActivity activity) {
		return activity.stopCalendar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);
		setupTitleBar();
		
		startCalendar = (EbsCalendar) this.findViewById(R.id.start_calendar);
		startCalendar.setCalendarData(7, getResources().getString(R.string.trade_calendar_start_hint));
		startCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			
			@Override
			public void onClick(final String time) {
				startTime = time;
				// Posting through a Handler on the current thread runs the runnable after this
				// click callback has returned, not inside it.
				new Handler().post(new RelateEndDateRunnable(TradeCalendarActivity.this, time));
			}
		});
		startCalendar.monthTitle.setText(getResources().getString(R.string.trade_calendar_start_title));
		
		stopCalendar = (EbsCalendar) this.findViewById(R.id.stop_calendar);
		stopCalendar.monthTitle.setText(getResources().getString(R.string.trade_calendar_stop_title));
		stopCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			
			@Override
			public void onClick(String time) {
				stopTime = time;
			}
		});
		stopCalendar.setCalendarData(1, getResources().getString(R.string.trade_calendar_stop_hint));
		
	}
	
	private void setupTitleBar() {
		super.useDefaultTitle("", false, true);

		Button backbtn = (Button) findViewById(R.id.ccb_title_left_btn);
		// Clearing the background leaves only the text label on the button.
		backbtn.setBackgroundDrawable(null);
		backbtn.setText(getResources().getString(R.string.trade_calendar_back));
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						TradeCalendarActivity.this.setResult(RESULT_CANCELED, intent);
						TradeCalendarActivity.this.finish(null);
					}
				});

		Button nextbtn = (Button) findViewById(R.id.ccb_title_right_btn);
		nextbtn.setBackgroundDrawable(null);
		nextbtn.setText(getResources().getString(R.string.trade_calendar_next));
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The key is spelled "starTime"; the receiver must read that exact key.
						intent.putExtra("starTime", startTime);
						intent.putExtra("stopTime", stopTime);
						TradeCalendarActivity.this.setResult(9999, intent);
						TradeCalendarActivity.this.finish(null);
					}
				});
	}

}
