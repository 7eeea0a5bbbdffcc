/*
 * Date-picker screen that shows a calendar view and returns the tapped day to the screen that
 * launched it, as the activity result.
 */
package com.vellarex.mobilepayment.ysh.myfee;

import android.content.Intent;
import android.os.Bundle;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;
import com.vellarex.mobilepayment.ysh.BaseActivity;

public class MyFeeChooseDateActivity extends BaseActivity {

	/**
	 * 日历中点选的日期（yyyy-MM-dd）以 "date" 交回打开本页的页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_myfee_choose_date);
		initTitleBar("选择日期", null);
		EbsSingleCalendar calendar = (EbsSingleCalendar) findViewById(R.id.ysh_myfee_calendar);
		// Each day tap closes the screen at once, so the caller receives exactly one date per
		// launch.
		calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			@Override
			public void onClick(String date) {
				Intent data = new Intent();
				data.putExtra("date", date);
				// The result and its "date" extra are set before finish() so they are delivered
				// together with the closing activity.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	static {
		ELibrary.getLibrary().i1("MjY4NDM4OTUz");
	}

}
