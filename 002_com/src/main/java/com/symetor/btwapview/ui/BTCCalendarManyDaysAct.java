/*
 * Lets the user pick several days in an EbsAutomaticBuyCalendar grid and hands them back to the
 * wap page in two forms. On OK the selected day numbers are joined with commas into
 * pageContext.params under "inDate", and joined with "日," into display text for the EditText found
 * through the session's status-code id. With nothing selected neither happens and the screen just
 * closes.
 */
package com.symetor.btwapview.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsAutomaticBuyCalendar;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.SessionProxy;

import java.util.ArrayList;

public class BTCCalendarManyDaysAct extends CcbBaseAct {
    /**
     * Filled only when OK is pressed, from the calendar's getSelectCount result cast to a list of
     * day numbers.
     */
    private ArrayList<Integer> selectedDays;
    private EbsAutomaticBuyCalendar calendar;
    private WapViewController pageContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btc_activity_dates_grid);
        setupButtons();
        // Assigned after setupButtons, which works because the OK listener reads it only on click.
        calendar = (EbsAutomaticBuyCalendar) findViewById(R.id.btc_single_calendar);
    }

    private void setupButtons() {
        super.useDefaultTitle(mContext.getResources().getString(R.string.btwap_select_date), false, true);
        pageContext = ((CcbApplication) this.getApplicationContext()).getWapViewController();
        Button btn1 = (Button)super.findViewById(R.id.ccb_title_left_btn);
        btn1.setBackgroundResource(com.brinolin.main.R.drawable.locus_cacel_button_style);
        btn1.setText(R.string.cancel);
        btn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                BTCCalendarManyDaysAct.this.finish(null, 0);
            }
        });
        Button btn2 = (Button)super.findViewById(R.id.ccb_title_right_btn);
        btn2.setBackgroundResource(com.brinolin.main.R.drawable.detalis_confrim_button_style);
        btn2.setText(R.string.ok);
        btn2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            	selectedDays = (ArrayList<Integer>) calendar.getSelectCount();
                if(selectedDays != null && selectedDays.size() > 0){
                	String indate = joinDays(selectedDays, ",");
                	// The comma list, e.g. days 3 and 15 give "3,15".
                	pageContext.params.put("inDate", indate);
                	// The same days as display text: "3日,15日," trimmed to "3日,15日".
                	String content = joinDays(selectedDays, "日,");
                	SessionProxy session = new SessionProxy(pageContext);
                	int resourceId = session.getStatusCode();
					View view = null;
					if(session.getContentView() != null){
						view = session.getContentView().findViewById(resourceId);
					}else{
						view = pageContext.pageStack.getTopPage().findViewById(resourceId);
					}
                    if(view instanceof EditText){
    					((EditText)view).setText(content);
    				} 
                }
                BTCCalendarManyDaysAct.this.finish(null, 0);
            }
        });
    }

	/**
	 * Appends every day followed by flag, then drops only the final character when the result ends
	 * with a comma; an empty list, or a flag not ending in a comma, yields an empty string.
	 */
	private String joinDays(ArrayList<Integer> selectedDays2, String flag) {
		StringBuffer content = new StringBuffer();
		for(Integer day : selectedDays2) {
        	content.append(day).append(flag);
        }
        String temp = content.toString();
        if(temp.endsWith(",")){
        	temp = content.substring(0, temp.length() - 1);
        	return temp;
        }
        return "";
	}  
}
