/*
 * Lets the user pick one day on an EbsCalendar and returns it to the caller. The calendar callback
 * only records the tapped day. The right title button returns it as "selectTime" together with the
 * incoming "flag", while the left button returns an empty "selectTime". Both buttons set result
 * code 1 and finish.
 */
package com.symetor.foreign.twowaytrade.mixquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

/**
 * 选择日期
 */
public class SelectDateAct extends CcbBaseAct {
	// 日期
	private String selectedDate;
	private EbsCalendar calendar;
	private final byte pickMode = 1;
	private String flag = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twowaytrade_mixquery_select_date);
		initTitleBar();
		initCalendar();
	}

	/**
	 * 初始化自定义日历
	 */
	private void initCalendar() {
		// flag comes from the launching intent. It is shown as the month title, then handed back
		// unchanged when the right button is pressed.
		flag = getIntent().getStringExtra("flag");
		calendar = (EbsCalendar) findViewById(R.id.calendar);
		calendar.setCalendarData(0, this.getResources().getString(R.string.tip_after));
		calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			@Override
			public void onClick(String day) {
				// A tap only records the day, and a later tap replaces an earlier one. Nothing is
				// returned until the right button is pressed.
				selectedDate = day;
			}
		});
		calendar.monthTitle.setText(flag);
	}

	/**
	 * 自定义titlebar
	 * 
	 */

	private void initTitleBar() {
		super.useDefaultTitle("选择日期", false, true);
		Button leftButton = (Button) findViewById(R.id.ccb_title_left_btn);
		leftButton.setBackgroundDrawable(null);
		leftButton.setText(this.getResources().getString(R.string.back));
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back also reports result code 1, so the caller can tell it apart only by the
					// empty selectTime and the absent flag.
					Intent i = new Intent();
					i.putExtra("selectTime", "");
					SelectDateAct.this.setResult(1, i);
					SelectDateAct.this.finish(null);
				}
			}
		);
		Button rightButton = (Button) findViewById(R.id.ccb_title_right_btn);
		rightButton.setBackgroundDrawable(null);
		rightButton.setText(this.getResources().getString(R.string.over));
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If no day was tapped, selectedDate is still null and goes into the result as
					// is.
					Intent i = new Intent();
					i.putExtra("selectTime", selectedDate);
					i.putExtra("flag", flag);
					SelectDateAct.this.setResult(1, i);
					SelectDateAct.this.finish(null);
				}
			}
		);
	}
}
