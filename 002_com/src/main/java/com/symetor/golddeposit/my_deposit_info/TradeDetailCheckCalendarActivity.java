/*
 * Lets the user pick one date on a calendar and returns it to the caller as the "date" extra.
 * onCreate reads the title, the preselected date and an optional lower bound from the launching
 * intent, and caps choices at today. Taps update selectedDate. The right title button then sends
 * the date back, with result code 1 or 2 chosen by the "requestCode" extra.
 */
package com.symetor.golddeposit.my_deposit_info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;
import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TradeDetailCheckCalendarActivity extends CcbBaseAct implements View.OnClickListener {

    private EbsSingleCalendar calendarView = null;
    private String selectedDate = "";
    /**
     * Used as result codes passed to setResult, so the caller tells a start date from an end date
     * by resultCode.
     */
    private final int startDateRequestCode = 1;
    private final int endDateRequestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail_check_calendar);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String calendarTitle;
        // A missing or empty title falls back to the start-date label, which is also shown as the
        // month title.
        if (TextUtils.isEmpty(intent.getStringExtra("title"))) {
            calendarTitle = "开始日期";
        } else {
            calendarTitle = intent.getStringExtra("title");
        }
        calendarView = (EbsSingleCalendar) findViewById(R.id.calendarView);
        Calendar now = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. The fields are not zero-padded, so month 3
        // and day 9 appear as 3 and 9, unlike the yyyy-MM-dd pattern below.
        final String max = String.format("%s-%s-%s", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
        SimpleDateFormat dfInit = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = dfInit.format(new Date());
        calendarView.setAllSelected(true);
        calendarView.setBeforeDay(calendarTitle);
        //获得初始日期
        selectedDate = intent.getStringExtra("normal_date");
        Log.d("初始日期：", selectedDate);
        //设置日期范围
        String min;
        String startDate = intent.getStringExtra("select_start_date");
        // Once a start date has been picked, the range begins there, so an end date cannot be
        // earlier than it; otherwise the range opens at the epoch.
        if (!AppHelper.isNullOrEmpty(startDate)) {
            min = startDate;
            Log.d("开始日期：", min);
        } else {
            //还没选开始日期，则取一个很早的日期
            min = "1970-01-01";
        }
        calendarView.setDateRange(min, max);
        //一次刷新
        calendarView.updateSelection();
        //设置标题
        calendarView.monthTitle.setVisibility(View.VISIBLE);
        calendarView.monthTitle.setText(calendarTitle);
        //设置日期点击监听
        calendarView.setOnGridViewClickCallBack(new OnDayClickListener() {
            @Override
            public void onClick(String date) {
                selectedDate = date;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ccb_title_left_btn) {
            finish(null);
        } else if (i == R.id.ccb_title_right_btn) {
            // An empty selection is returned as a null extra rather than an empty string.
            selectedDate = TextUtils.isEmpty(selectedDate) ? null : selectedDate;
            Intent intent = new Intent();
            intent.putExtra("date", selectedDate);
            // Any code other than 1, including a missing extra read as 0, is answered as an
            // end-date result.
            int requestCode = getIntent().getIntExtra("requestCode", 0);
            if (requestCode == startDateRequestCode) {
                setResult(startDateRequestCode, intent);
                finish(null);
            } else {
                setResult(endDateRequestCode, intent);
                finish(null);
            }
        }
    }
}
