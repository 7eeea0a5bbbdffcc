/*
 * Calendar picker for the margin inquiry's start and end dates. The "choiceDate" extra
 * ("startDate" or "endDate") picks the month heading and is echoed back in the result, so the
 * caller knows which field to fill. Tapping a day only records it; nothing is returned until one
 * of the two title-bar buttons is pressed, and both strip "-" from the date before returning it.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;
import com.symetor.setting.RequestHelper;

public class NobleMetalMarginCalendarAct extends CcbBaseAct {

	/**
	 * Stays null until a day is tapped; it holds the date string exactly as the calendar reports
	 * it.
	 */
	private String selectedDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.calender);
		setupTitle();
		setupViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper
				.getString2(R.string.narating), false, true);
	}

	private void setupViews() {

		final String choiceDate = BtwapUtils.getStringExtra(this, "choiceDate");
		EbsCalendar calendar = (EbsCalendar) this.findViewById(R.id.fixeddepositcalendarlayout);
		// Any other choiceDate value leaves the month heading as the layout set it.
		if("startDate".equals(choiceDate))
		{
			calendar.monthTitle.setText(this.getResources().getString(R.string.startTime));
		}
		else if("endDate".equals(choiceDate))
		{
			calendar.monthTitle.setText(this.getResources().getString(R.string.selectTime));
		}
		calendar.setCalendarData(0, "");
		calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			@Override
			public void onClick(String date) {
				selectedDate = date;
			}
		});
		
		// The left title button is reused as the confirm button: its background is cleared and it
		// is relabelled.
		Button Ok = (Button) this.findViewById(R.id.ccb_title_left_btn);
		Ok.setBackgroundResource(0);
		Ok.setText(this.getResources().getString(R.string.ensure4));
		Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The left button confirms the chosen date and returns it with choiceDate. With
					// no day tapped it closes with no result, so the caller's field is unchanged.
					Intent intent = null;
					if (selectedDate != null) {
						intent = new Intent();
						intent.putExtra("choiceDate", choiceDate);
						intent.putExtra("date", selectedDate.replace("-", ""));
					}
					finish(intent);				
			}
		});
		// The right title button also closes the picker, but it always returns an intent.
		Button  setting = (Button) this.findViewById(R.id.ccb_title_right_btn);
		setting.setBackgroundResource(0);
		setting.setText(this.getResources().getString(R.string.none));
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// choiceDate is always included, so with no day tapped the caller receives a
					// result carrying choiceDate but no date.
					Intent intent = new Intent();

					intent.putExtra("choiceDate",choiceDate);
					
					if (selectedDate != null) {
						// This strips the hyphens in selectedDate itself before returning it,
						// while the left button strips only a copy.
						selectedDate = selectedDate.replace("-", "");
						intent.putExtra("date", selectedDate);
					}
					finish(intent);
				
			}
		});

	}

}
