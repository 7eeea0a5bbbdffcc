/*
 * Single-date picker that returns a chosen date to its caller. The title defaults to a start-date
 * label when none is passed. The preselected date is tomorrow, or six months ahead when the
 * intent's requestCode extra is 2. Tapping a day only stores it; the title's right button sends it
 * back in a "date" extra with result code 1 or 2, and the left button closes without a result.
 */
package com.symetor.transfer.interbankfundcollection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TradeDetailCheckCalendarActivity extends CcbBaseAct implements View.OnClickListener {

	private EbsSingleCalendar calendar = null;
	private String selectedDate = "";
	/**
	 * These compare against the requestCode intent extra, not the framework's request code, which
	 * the activity does not receive.
	 */
	private final int startRequestCode = 1;
	private final int endRequestCode = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		Intent intent = getIntent();
		String title = "";
		// Setup runs only when an intent is present; otherwise calendar stays null.
		if (intent != null) {
			if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
				title = "开始日期";
			}else{
				title = intent.getStringExtra("title");
			}
			calendar = (EbsSingleCalendar) findViewById(R.id.ebsCalendar);
			Calendar c = Calendar.getInstance();
			String date = String.format("%s-%s-%s", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// yyyy-MM-dd is also the form passed to the calendar widget's selection calls below.
			selectedDate = sdf.format(addOneDay(new Date()));//默认明天
			calendar.setBeforeDay(title);
			if (getIntent().getIntExtra("requestCode", 0)==endRequestCode) {
				selectedDate = sdf.format(addSixMonths(new Date()));//默认是半年后
			}
			calendar.setAllSelected(true); //全选
			calendar.selectDate(selectedDate);
			calendar.setBeforeDateSelected(selectedDate);
			// The selection calls above change the widget's state; updateSelection redraws it to
			// show them.
			calendar.updateSelection();  //日历状态刷新
			calendar.monthTitle.setVisibility(View.VISIBLE);
			calendar.monthTitle.setText(title);
			calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
				
				@Override
				public void onClick(String mDate) {
					// A tap only records the date; nothing is returned until the confirm button.
					selectedDate = mDate;
				}
			});
		}
	}
	
	private Date addOneDay(Date data) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(data);
		calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
		return calendar.getTime();
	}
	
	private Date addSixMonths(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Adding months clamps the day when the target month is shorter, so day 31 becomes the
		// last day of that month.
		calendar.add(Calendar.MONTH, 6);//把日期往后增加六个月.整数往后推,负数往前移动
		return calendar.getTime();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ccb_title_left_btn: // left btn
			this.finish(null);
			break;
		case R.id.ccb_title_right_btn: // right btn(confirm btn)
			// An empty selection is returned as a null "date" extra rather than an empty string.
			selectedDate = TextUtils.isEmpty(selectedDate) ? null: selectedDate;	
			Intent intent = new Intent();
			intent.putExtra("date", selectedDate);
			
			// Result code 1 for requestCode extra 1, and 2 for anything else, including a missing
			// extra.
			if (getIntent().getIntExtra("requestCode", 0)==startRequestCode) {
				setResult(1, intent);
				this.finish(null);
			}else{
				setResult(2, intent);
				this.finish(null);
			}
			break;
		default:
			break;
		}
	}
}
