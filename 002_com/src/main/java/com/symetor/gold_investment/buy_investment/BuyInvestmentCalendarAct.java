/*
 * Shows a calendar limited to a date range taken from the "date" and "date90" extras, remembers
 * the day the user taps, and ends the screen from the title buttons. The right button finishes
 * with a Bundle holding that day under "datepicker_result"; the left button finishes with null.
 * setupViews runs right after the layout is set in onCreate, because it looks up the calendar and
 * title views by id.
 */
package com.symetor.gold_investment.buy_investment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

/**
 * 日历选择页面
 */
public class BuyInvestmentCalendarAct extends CcbBaseAct implements
        View.OnClickListener {

    /**
     * Stays empty until a day is tapped, so confirming without a tap returns an empty string.
     */
    private String selectedDate = "";
    private EbsSingleCalendar calendar = null;
    private TextView titleView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_v_buy_investment_calendar);

        setupViews();

    }

    private void setupViews() {
        Intent t = getIntent();
        calendar = (EbsSingleCalendar) findViewById(R.id.mbs_activity_datepicker_calendar);

        String startDay = BtwapUtils.getStringExtra(this, "date");
        // Only the start day has its slashes turned into dashes, so "a/b/c" becomes "a-b-c"; the
        // end day is passed on as received.
        startDay = startDay.replace("/","-");
        String endDay = BtwapUtils.getStringExtra(this, "date90");
        calendar.setDateRange(startDay, endDay);

        titleView = (TextView) findViewById(R.id.tv_title);
        // The default title stays unless the extra is present and non-empty.
        if (t != null
                && !TextUtils.isEmpty(t.getStringExtra("datepicker_act_title"))) {
            titleView.setText(t.getStringExtra("datepicker_act_title"));
        }
        calendar.setOnGridViewClickCallBack(new OnDayClickListener() {

            @Override
            public void onClick(String date) {
                // Each tap replaces the previous choice; only the last tapped day is returned.
                selectedDate = date;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ccb_title_left_btn:
                finish(null);
                break;
            case R.id.ccb_title_right_btn:
                Bundle bundle = new Bundle();
                bundle.putString("datepicker_result", selectedDate);
                finish(bundle);
                break;

            default:
                break;
        }
    }


}
