package com.solvodor.framework.view;

import android.app.Activity;
import android.view.View;

import com.solvodor.framework.FrameworkCallbacks;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

/**
 * 单选日历构建：标题为 calendarType，点击某天时把日期（yyyy/MM/dd）回调给 listener
 */
public class CalendarBuilder {
	private final Activity activity;
	private final FrameworkCallbacks.FieldListener listener;
	private final String calendarType;

	public CalendarBuilder(Activity activity, FrameworkCallbacks.FieldListener listener, String calendarType) {
		this.activity = activity;
		this.listener = listener;
		this.calendarType = calendarType;
	}

	public EbsSingleCalendar build() {
		EbsSingleCalendar calendar = new EbsSingleCalendar(activity, null);
		if (calendarType != null) {
			calendar.monthTitle.setVisibility(View.VISIBLE);
			calendar.monthTitle.setText(calendarType);
		}
		calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			@Override
			public void onClick(String date) {
				if (listener != null && date != null) {
					listener.onResult(date.replace("-", "/"), null);
				}
			}
		});
		return calendar;
	}
}
