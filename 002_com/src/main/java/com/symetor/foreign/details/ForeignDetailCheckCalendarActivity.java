/*
 * Lets the user pick a single date on a calendar and returns it to the calling screen. onCreate
 * labels the calendar with the title extra and preselects today or the select_start_date extra.
 * Later taps on the calendar are tracked in selectedDate. The right title button returns that
 * value under "date", with result code 1 when the requestCode extra is 1 and 2 otherwise.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;
import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 外币通界面   - 对账单
 * 
 */
public class ForeignDetailCheckCalendarActivity extends CcbBaseAct implements View.OnClickListener{
	
	private EbsSingleCalendar calendar = null;
	/**
	 * Holds a yyyy-MM-dd string, or whatever string the calendar passes on a tap; this is the
	 * value sent back.
	 */
	private String selectedDate = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.foreign_detail_check_calendar_activity);
    	
        Intent intent = getIntent();
        // With no intent, the calendar is never set up.
        if(intent != null){ 
        	
        	String fromDate = "";
        	if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
               fromDate = "开始日期";
        	}else{
        		fromDate = intent.getStringExtra("title");
        	}
        	
	        calendar = (EbsSingleCalendar) findViewById(R.id.calendar);
	        Calendar currentCal = Calendar.getInstance();
	        // The calendar text uses an unpadded month and day, so month 3 and day 5 give "-3-5",
	        // unlike the padded form kept in selectedDate.
	        String todayText = String.format(
	        		"%s-%s-%s",
	        		new Object[]{currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH) + 1, currentCal.get(Calendar.DATE)}
	        );
	        
	        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	        selectedDate = sf.format(new Date());
	        
	        calendar.setAllSelected(true);
	        calendar.setBeforeDay(fromDate);
	        String selectedFromDate = intent.getStringExtra("select_start_date");
	        // The extra must be a yyyyMMdd string of at least eight characters; it replaces both
	        // the shown date and the returned date.
	        if (!AppHelper.isNullOrEmpty(selectedFromDate)) {
	        	todayText = toDisplayDate(selectedFromDate);
	        	selectedDate = toIsoDate(selectedFromDate);
	        }
	        calendar.selectDate(todayText);
	        calendar.updateSelection();
	        calendar.monthTitle.setVisibility(View.VISIBLE);
	        calendar.monthTitle.setText(fromDate);
	        
	        
	        calendar.setOnGridViewClickCallBack(new OnDayClickListener() {

				@Override
				public void onClick(String date) {
					selectedDate = date;
				}
			});
        }
	}
    
    private final int firstResultCode  =1;
    private final int secondResultCode =2;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left button closes the screen without setting a result.
		case R.id.ccb_title_left_btn:
			finish(null);
			break;
		case R.id.ccb_title_right_btn:
			
			// An empty selection is returned as a null extra.
			if (TextUtils.isEmpty(selectedDate)) {
				selectedDate = null;
			}
			Intent intent = new Intent();
			intent.putExtra("date", selectedDate);
			// Only requestCode 1 gives result code 1; a missing extra or any other value gives 2.
			int requestCodeFirst = getIntent().getIntExtra("requestCode", 0);
			if(requestCodeFirst == firstResultCode){
				setResult(firstResultCode, intent);
				finish(null);
			}else{
				setResult(secondResultCode, intent);
				finish(null);
			}
			break;

			default :break;	

		}
	}
	
	/**
	 * Turns yyyyMMdd into the calendar's unpadded form: parseInt drops leading zeros, so "0305" as
	 * month and day becomes "3" and "5".
	 */
	private String toDisplayDate(String dbFormattedDateString){
		return String.format(
				"%s-%s-%s", 
				new Object[]{dbFormattedDateString.substring(0, 4),
						     Integer.parseInt(dbFormattedDateString.substring(4, 6))+"",
						     Integer.parseInt(dbFormattedDateString.substring(6, 8))+""
				}
				);
	}
	
	/**
	 * Keeps the zero padding, so "0305" as month and day becomes "03" and "05".
	 */
	private String toIsoDate(String dbFormattedDateString){
		return String.format(
				"%s-%s-%s", 
				new Object[]{dbFormattedDateString.substring(0, 4),
						     dbFormattedDateString.substring(4, 6),
						     dbFormattedDateString.substring(6, 8)		
				}
				);
	}
}
