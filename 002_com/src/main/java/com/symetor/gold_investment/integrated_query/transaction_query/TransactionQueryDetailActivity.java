/*
 * Calendar picker that returns either a start date or an end date to its caller. The "flag" extra
 * chooses the mode: "0" sets the calendar up for a start date and "1" for an end date, and each
 * mode stores taps in its own field. Cancel finishes without setting a result. Confirm puts the
 * chosen date under "starTime" or "stopTime", echoes the flag, and sets result code 101.
 */
package com.symetor.gold_investment.integrated_query.transaction_query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

public class TransactionQueryDetailActivity extends CcbBaseAct {

    private EbsCalendar calendar;
    /**
     * Fixed code the caller receives with the confirmed date.
     */
    private int resultCode = 101;
    private String extraData;
    /**
     * Also decides which result key confirm writes; any value other than "0" or "1" sets up no
     * calendar mode.
     */
    private String queryFlag; // 1 截止时间; 0 开始时间;
    private String startTime;
    private String selectedStartTime;
    private String selectedEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebsp_common_calendar);

        initTitleBar();
        if (getIntent().getStringExtra("extra") != null) {
            extraData = getIntent().getStringExtra("extra");
        }
        queryFlag = getIntent().getStringExtra("flag");
        startTime = getIntent().getStringExtra("startTime");
        calendar = (EbsCalendar) findViewById(R.id.ebsp_main_calendar);
        if ("0".equals(queryFlag)) {// 起始时间
            calendar.setCalendarData(7, getResources().getString(R.string.integratedquery_the_max));
            calendar.monthTitle.setText(getResources().getString(R.string.integratedquery_start_time));
            calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
                @Override
                public void onClick(String date) {
                    // The latest tap wins. If the user never taps a day, confirm returns null
                    // under "starTime".
                    selectedStartTime = date;
                }
            });
        } else if ("1".equals(queryFlag)) {
            calendar.monthTitle.setText(getResources().getString(R.string.integratedquery_end_time));
            calendar.setCalendarData(1, getResources().getString(R.string.integratedquery_today));
            calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
                @Override
                public void onClick(String date) {
                    // The latest tap wins. If the user never taps a day, confirm returns null
                    // under "stopTime".
                    selectedEndTime = date;
                }
            });
        }
    }

    private void initTitleBar() {
        super.useDefaultTitle("", false, true);

        Button titlebtnback = (Button) findViewById(R.id.ccb_title_left_btn);
        titlebtnback.setBackgroundDrawable(null);
        titlebtnback.setText(getResources().getString(
                R.string.integratedquery_cancel));

        findViewById(R.id.ccb_title_left_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cast selects the base activity's finish(String) overload; no result
                        // is set on cancel.
                        finish((String) null);
                    }
                });
        Button buttonfinish = (Button) findViewById(R.id.ccb_title_right_btn);
        buttonfinish.setBackgroundDrawable(null);
        buttonfinish.setText(getResources().getString(
                R.string.integratedquery_determine));

        findViewById(R.id.ccb_title_right_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The key is spelled "starTime", so the caller must read it under that
                        // name. A flag other than "0" or "1" still returns code 101 with an empty
                        // intent.
                        if ("0".equals(queryFlag)) {
                            intent.putExtra("starTime", selectedStartTime);
                            intent.putExtra("flag", queryFlag);
                        } else if ("1".equals(queryFlag)) {
                            intent.putExtra("stopTime", selectedEndTime);
                            intent.putExtra("flag", queryFlag);
                        }
                        // The result is set before finishing so the caller receives it.
                        setResult(resultCode, intent);
                        finish((String) null);
                    }
                });
    }
}
