/*
 * Date-picking screen whose calendar is set up by a "type" value. For type "1" it calls
 * setAllSelected(false) and setBeforeDateSelected with tomorrow's date, and uses one title; any
 * other value calls setAllSelected(true) and uses the other title. The day last tapped is kept,
 * and the right title button finishes with a bundle of "validay" and "type". The left title button
 * finishes with null.
 */
package com.symetor.account.eaccount.open;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EAccountCardIDValidayAct extends CcbBaseAct implements
        OnClickListener {
    
    /**
     * Stays empty until a day is tapped, so confirming first returns an empty "validay".
     */
    private String selectedDate = "";
    private EbsSingleCalendar calendarView = null;
    private TextView titleView = null;
    /**
     * Returned as "type" so the caller learns which mode produced the date.
     */
    private String validityType = "0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brinolin.main.R.layout.act_eaccount_card_valida_calendar);
        initViews();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ccb_title_left_btn:
            finish(null);
            break;
        case R.id.ccb_title_right_btn:
            Bundle bundle = new Bundle();
            bundle.putString("validay", selectedDate);
            bundle.putString("type",validityType);
            finish(bundle);
            break;

        default:
            break;
        }
    }
    private void  initViews(){
        
        // Any value other than "1", null included, takes the else branch.
        validityType  = BtwapUtils.getDrawableId(this, "type");
        calendarView = (EbsSingleCalendar) findViewById(com.brinolin.main.R.id.esc_calendar);
        titleView = (TextView) findViewById(R.id.tv_title);
        if("1".equals(validityType)){
            calendarView.setAllSelected(false);
            // The cut-off comes from tomorrowDate in the same yyyy-MM-dd form.
            calendarView.setBeforeDateSelected(tomorrowDate());
            calendarView.selectDate(null);
            titleView.setText("有效日期");
        }else{
            calendarView.setAllSelected(true);
            calendarView.selectDate(null);
            titleView.setText("到期日期");
        }
        calendarView.setOnGridViewClickCallBack(new OnDayClickListener() {
            
            @Override
            public void onClick(String day) {
                selectedDate = day;
            }
        });
        
    }
    /**
     * Adding one to DAY_OF_YEAR carries over into the next month or year at a month or year end,
     * so the string is always the following calendar day.
     */
    private String tomorrowDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return sdf.format(cal.getTime());

    }
    
}
