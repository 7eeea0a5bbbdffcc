/*
 * Lets the user pick a day of the month on a picker that has days 29, 30 and 31 passed in as
 * disabled. The picker title, screen title and a preset day can come from the launching intent.
 * The chosen day is returned as a plain string through finish on the right title button; the left
 * button finishes with null. Unlike the calendar screen, the result is not wrapped in a Bundle.
 */
package com.symetor.gold_investment.buy_investment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.ui.widget.MbsCreditCardDatePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择页面（日期）
 */
public class BuyInvestmentDatePickerAct extends CcbBaseAct implements
        View.OnClickListener {

    /**
     * Holds the decimal text of the chosen day number, e.g. day 7 is stored as "7".
     */
    private String selectedDay = "";
    private MbsCreditCardDatePicker datePicker = null;
    private TextView titleView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_v_buy_investment_date_picker);

        initViews();

    }

    private void initViews() {
        Intent t = getIntent();
        datePicker = (MbsCreditCardDatePicker) findViewById(R.id.mbs_activity_datepicker_datepicker);
        // The list of days 29–31 goes to setDisabledDays together with the flag false.
        List<Integer> ttt = new ArrayList<Integer>();
        ttt.add(29);
        ttt.add(30);
        ttt.add(31);
        datePicker.setDisabledDays(ttt,false);
        titleView = (TextView) findViewById(R.id.tv_title);
        // With no launching intent, no title or preset is applied.
        if (t != null) {
            if (!TextUtils.isEmpty(t.getStringExtra("datepicker_title"))) {
                datePicker.setTitle(t.getStringExtra("datepicker_title"));
            }

            if (!TextUtils.isEmpty(t.getStringExtra("datepicker_act_title"))) {
                titleView.setText(t.getStringExtra("datepicker_act_title"));
            }

            // The selection is set only when the extra is present; the default of 1 is never used
            // otherwise. The preset day is also what confirm returns until another day is picked.
            if (t.hasExtra("datepicker_selectposition")) {
                datePicker.setSelecttion(t.getIntExtra("datepicker_selectposition", 1));
                selectedDay = String.valueOf(t.getIntExtra("datepicker_selectposition", 1));
            }
        }

        // Only the day number is kept, e.g. picking 15 stores "15"; the view and position
        // arguments are ignored.
        datePicker.setOnDateSelectListener(new MbsCreditCardDatePicker.OnDateSelectListener() {

            @Override
            public void onDateSelect(int number, View view, int position) {
                selectedDay = String.valueOf(number);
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
                // An empty string is returned if nothing was picked or preset.
                finish(selectedDay);
                break;

            default:
                break;
        }
    }


}
