/*
 * Shows a start calendar and an end calendar for picking a query period, and returns the picked
 * days to the caller. Clicking a start day stores it and passes it to the end calendar through
 * setRelateAnother. Clicking an end day only stores it. The finish button returns both days as
 * "starttime" and "endtime" with RESULT_OK, while the back button returns RESULT_CANCELED with no
 * data.
 */
package com.symetor.annuity.apply.progressquery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

/**
 * 养老金业务进度查询
 */
public class PensionBusinessProgressCalendarSelectActivity  extends CcbBaseAct
{
	private EbsCalendar startCalendar,endCalendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_productcompare);
		initTitleBar();
		initCalendars();
	}
	/**
	 * Each date stays null until a day is clicked on its calendar, so the result intent can carry
	 * null extras.
	 */
	private String startDate, endDate;

	private void initCalendars() {
		startCalendar = (EbsCalendar) findViewById(R.id.calendarOne);
		startCalendar.setCalendarData(7, getResources().getString(R.string.query_period_begin_time));
		startCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {

			@Override
			public void onClick(final String date) {
				startDate = date;
				// Posting runs setRelateAnother on the main looper after this click callback has
				// returned, rather than inside it.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						endCalendar.setRelateAnother(date);
					}
				});
			}
		});
		startCalendar.monthTitle.setText(R.string.progress_query_start_time_will_choose);
		endCalendar = (EbsCalendar) findViewById(R.id.calendarTwo);
		endCalendar.monthTitle.setText(R.string.progress_query_defaultendtime);
		endCalendar.setOnGridViewClickCallBack(new OnDayClickListener() {

			@Override
			public void onClick(String date) {
				endDate = date;
			}
		});
		endCalendar.setCalendarData(1, getResources().getString(R.string.investment_choice_enddate_tip));
		
	}
	
	
	private void initTitleBar(){
		setTitle(getResources().getString(R.string.annuity_progress_title_string));
		TextView leftBtn = (TextView)this.findViewById(R.id.ccb_title_left_btn);
		// Clearing the background leaves the title button as a plain text label; the right button
		// gets the same treatment below.
		leftBtn.setBackgroundDrawable(null);
		leftBtn.setText(R.string.ebs_guide_main_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish(null);
			}
		});
		TextView rightBtn = (TextView)this.findViewById(R.id.ccb_title_right_btn);
		rightBtn.setText(R.string.button_finish);
		rightBtn.setBackgroundDrawable(null);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("starttime", startDate);
				intent.putExtra("endtime", endDate);
				setResult(RESULT_OK, intent);
				finish(null);
			}
		});
	}
}
