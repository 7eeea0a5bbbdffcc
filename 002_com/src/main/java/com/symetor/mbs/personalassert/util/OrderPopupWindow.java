/*
 * A full-screen popup with a single-date calendar and a title bar. Tapping a day only records it.
 * The right title-bar button sends the recorded date to the FieldListener and closes, and the left
 * button closes without a result. The constructor calls setupViews, which inflates the layout and
 * wires all three listeners, and only then applies CardNoFormatter to the content view.
 */
package com.symetor.mbs.personalassert.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;

public class OrderPopupWindow extends PopupWindow {

	private Activity activity;
	private FrameworkCallbacks.FieldListener callback;
	private EbsSingleCalendar calendar;
	private final String placeholder = "";
	private String selectedDate;
	private String title;
	private View rootView;

	public OrderPopupWindow(Activity activity, FrameworkCallbacks.FieldListener callback,String title) {
		super(activity);

		this.callback = callback;
		this.title = title;
		this.activity = activity;

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(false);

		setupViews();
		// Must come after setupViews, because the content view is only set there.
		CardNoFormatter.apply(getContentView());
	}

	@SuppressLint("ResourceAsColor")
	protected void setupViews() {
		// Kept so the title bar, buttons and calendar can be looked up from it.
		rootView = LayoutInflater.from(activity).inflate(ResourceUtil2.getLayoutId("nt_personalassert_calendar"), null);
		setContentView(rootView);

		((TextView) rootView.findViewById(ResourceUtil2.getViewId("lbl_titlebar_title"))).setText("");
	
		((TextView) rootView.findViewById(ResourceUtil2.getViewId("btn_title_bar_left"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		((TextView) rootView.findViewById(ResourceUtil2.getViewId("btn_title_bar_right"))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedDate != null) {
					// Every "-" is replaced, so "x-y-z" arrives as "x/y/z"; if no day was tapped,
					// nothing is sent and the popup just closes.
					callback.onResult(selectedDate.replace("-", "/"), null);
				}
				dismiss();
			}
		});

		calendar = (EbsSingleCalendar) rootView.findViewById(ResourceUtil2.getViewId("single_calendar"));
		// 月份显示设置
		calendar.monthTitle.setVisibility(View.VISIBLE);
		// The month title area shows the title given to the constructor.
		calendar.monthTitle.setText(title);

		calendar.setAllSelected(true);

		calendar.selectDate(null);

		// 设置日期点击回调方法：选择日期（年月日）
		calendar.setOnGridViewClickCallBack(new OnDayClickListener() {

			@Override
			public void onClick(String date) {
					// Each tap overwrites the previous value, so only the last tapped date is
					// sent.
					selectedDate = date;
			 
			}
		});
		

	}

}
