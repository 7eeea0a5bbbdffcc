/*
 * Shows a calendar for picking dates and returns the selection to the calling activity. Cancel
 * finishes with no result set. Confirm puts the calendar's selection as an Integer list under
 * "selectDate", sets RESULT_OK and finishes. Both title buttons lose their background and get a
 * fixed size of 75 by 33 dp.
 */
package com.symetor.suying;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.calendar.EbsAutomaticBuyCalendar;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.ArrayList;

public class SuYingCalendarActivity extends CcbBaseAct {
	
	private EbsAutomaticBuyCalendar calendarView;
	private ArrayList<Integer> selectedDates;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2.getLayoutId("suyingcalendar"));
		initTitleButtons();
		// Assigned after the buttons are wired. The confirm listener reads it only when clicked,
		// by which time it is set.
		calendarView = (EbsAutomaticBuyCalendar)findViewById(ResourceUtil2.getId("single_calendar"));
	}
	private void initTitleButtons(){
		Button leftBtn = (Button)findViewById(ResourceUtil2.getId("ccb_title_left_btn"));
		leftBtn.setBackground(null);
		leftBtn.setText("取消");
		leftBtn.getLayoutParams().width =CardNoFormatter.dpToPx(75);
		leftBtn.getLayoutParams().height =CardNoFormatter.dpToPx(33);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No setResult call here, so the caller receives Activity's default
				// RESULT_CANCELED.
				finish();
			}
		});
		
		Button rightBtn = (Button)findViewById(ResourceUtil2.getId("ccb_title_right_btn"));
		rightBtn.setBackground(null);
		rightBtn.setText("确定");
		rightBtn.getLayoutParams().width =CardNoFormatter.dpToPx(75);
		rightBtn.getLayoutParams().height =CardNoFormatter.dpToPx(33);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires getSelectCount to return an ArrayList of Integer; any other
				// List type throws ClassCastException here.
				selectedDates = (ArrayList<Integer>) calendarView.getSelectCount();
				Intent intent = new Intent();
				intent.putIntegerArrayListExtra("selectDate", selectedDates);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
