package com.symetor.annuity.apply.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

/**
 * 支取申请-选择首次支取日期；传入"selectDate"（yyyy/MM/dd），确定后以"selectedDate"返回同样格式
 */
public class PensionPayApplyCalendarSelectActivity extends CcbBaseAct {

	private String selectedDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_payapply_calendar_select);
		initTitleBar();

		selectedDate = getIntent().getStringExtra("selectDate");
		EbsSingleCalendar calendar = (EbsSingleCalendar) findViewById(R.id.payapply_calendar);
		calendar.selectDate(TextUtils.isEmpty(selectedDate) ? null : selectedDate.replace("/", "-"));
		calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
			@Override
			public void onClick(String date) {
				selectedDate = date.replace("-", "/");
			}
		});
	}

	private void initTitleBar() {
		super.useDefaultTitle(getString(R.string.a_payapply_calendar_title), false, false);
		TextView leftBtn = (TextView) findViewById(R.id.ccb_title_left_btn);
		leftBtn.setBackgroundDrawable(null);
		leftBtn.setText(R.string.a_payapply_calendar_cancel);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish(null);
			}
		});
		TextView rightBtn = (TextView) findViewById(R.id.ccb_title_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundDrawable(null);
		rightBtn.setText(R.string.a_payapply_calendar_ok);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("selectedDate", selectedDate);
				setResult(Activity.RESULT_OK, intent);
				finish(null);
			}
		});
	}
}
