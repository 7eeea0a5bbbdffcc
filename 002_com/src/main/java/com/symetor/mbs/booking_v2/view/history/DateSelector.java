/*
 * Lets the user pick one day on a calendar and returns it to the calling activity. The calendar
 * callback stores the last clicked date. OK returns that date under the extra key selectedDate
 * with RESULT_OK; OK with no pick, or Cancel, returns RESULT_CANCELED, and either button closes
 * the activity.
 */
package com.symetor.mbs.booking_v2.view.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinolin.main.R;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 日期选择器
 */
public class DateSelector extends Activity implements View.OnClickListener {

    /**
     * Holds the last date the calendar reported; until a day is clicked it keeps its initial
     * value, which onClick treats as no selection.
     */
    private String selectedDate = "";
    private EbsSingleCalendar calendar;
    private Button okButton;
    private Button cancelButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.nt_booking_v2_date_selector);
        cancelButton = (Button) findViewById(ResourceUtil2.getId("btn_cancel"));
        okButton = (Button) findViewById(ResourceUtil2.getId("btn_ok"));

        calendar = (EbsSingleCalendar)findViewById(R.id.sc_calendar);

        calendar.setAllSelected(true);
        calendar.setOnGridViewClickCallBack(new OnDayClickListener() {
            @Override
            public void onClick(String date) {
                Logger.log("DateSelector", "选中日期="+date);
                // Each click overwrites the previous choice, so only the last day clicked is
                // returned.
                selectedDate = date;
            }
        });

        bindListeners();
    }


    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if(view.equals(okButton)) {
            if(!"".equals(selectedDate)) {
                Intent intent = new Intent();
                intent.putExtra("selectedDate", selectedDate);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        // Reached from both buttons, so the activity closes after setting its result either way.
        finish();
    }

}
