/*
 * Lets the user pick one date for a form field on the current wap page and writes it back as eight
 * digits. onCreate calls setupButtons first because that is where pageContext is taken from the
 * application, and the SessionProxy built right after needs it. The proxy's header map, user agent
 * and cookie then decide which date the calendar marks and how selection is limited. The day
 * callback only stores the tapped day in date, and the OK button reformats it and puts it into the
 * EditText whose id comes from session.getStatusCode().
 */
package com.symetor.btwapview.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.calendar.OnDayClickListener;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.SessionProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 作用于wap页面 选择日期的页面 为普通项目的的日期控件
 */
public class BTCCalendarActivity extends CcbBaseAct
{
	/**
	 * Controller taken from the application in setupButtons; null until then.
	 */
	private WapViewController pageContext;
	/**
	 * Last day tapped in the calendar, in its dash-separated form; null until a tap, and replaced
	 * by the eight-digit form when OK is pressed.
	 */
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btc_activity_calendar);
		setupButtons();
		SessionProxy session = new SessionProxy(pageContext);
		// When this map is null, restr and retb both stay null, so the first two branches below
		// cannot fire.
		HashMap<String, String> dateInputs = session.getHeaders();
		String flag = session.getUserAgent();
		String beforetoday = session.getCookie();
		String restr = null;
		String retb = null;
		String allyDate = null;
		if(dateInputs != null){
			restr = formatDate(dateInputs.get("startDate"));
			retb = formatDate(dateInputs.get("endDate"));
		}
		allyDate = getToday();
		EbsSingleCalendar calendar = (EbsSingleCalendar) findViewById(R.id.btc_single_calendar);
		// The calendar is set up around the other bound of the range: the end date when flag is
		// "startDate", the start date when flag is "endDate".
		if(flag != null && flag.equals("startDate") && retb != null){
			calendar.setAllSelected(false);
			calendar.selectDate(retb);
			calendar.setBeforeDateSelected(retb);
		}
		if(flag != null && flag.equals("endDate") && restr != null){
			calendar.setAllSelected(true);
			calendar.selectDate(restr);
			calendar.setBeforeDateSelected(restr);
		}
		// These cookie checks run after the plain endDate branch, so their calls come last:
		// "aftertoday" uses today as the selected and anchor date, and "beforetoday" selects the
		// start date with a range from it to today.
		if(flag != null && flag.equals("endDate") && beforetoday != null && beforetoday.equals("aftertoday")){
			calendar.setAllSelected(true);
			calendar.selectDate(allyDate);
			calendar.setBeforeDateSelected(allyDate);
		}
		if(flag != null && flag.equals("endDate") && beforetoday != null && beforetoday.equals("beforetoday")){
			calendar.setAllSelected(true);
			calendar.selectDate(restr);
			calendar.setDateRange(restr, allyDate);
		}
		calendar.setOnGridViewClickCallBack(new OnDayClickListener()
		{
			@Override
			public void onClick(String day)
			{
				date = day;
			}
		});
	}

	/**
	 * Turns an eight-digit yyyyMMdd string into yyyy-MM-dd, e.g. "12345678" becomes "1234-56-78";
	 * null stays null, and input shorter than eight characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String formatDate(String in_date)
	{
		if(in_date != null){
			return in_date.substring(0, 4) + "-" + in_date.substring(4, 6) + "-" + in_date.substring(6, 8);
		}else{
			return null;
		}
	}

	private String getToday(){
		// Uses the same yyyy-MM-dd pattern that formatDate produces, in the device's default time
		// zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date());
	}

	private void setupButtons() {
		super.useDefaultTitle(mContext.getResources().getString(R.string.btwap_select_date), false, true);
		// Must run before onCreate builds its SessionProxy, which reads this controller.
		pageContext = ((CcbApplication) this.getApplicationContext()).getWapViewController();
		Button btn1 = (Button)super.findViewById(R.id.ccb_title_left_btn);
		btn1.setBackgroundResource(com.brinolin.main.R.drawable.locus_cacel_button_style);
		btn1.setText(R.string.cancel);
		btn1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				BTCCalendarActivity.this.finish(null, 0);
			}
		});
		Button btn2 = (Button)super.findViewById(R.id.ccb_title_right_btn);
		btn2.setBackgroundResource(com.brinolin.main.R.drawable.detalis_confrim_button_style);
		btn2.setText(R.string.ok);
		btn2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Without a tapped day, OK only closes the screen, like Cancel.
				if(date != null) {
					String date1 = date;
					int temp1 = date1.indexOf("-");
					int temp2 = date1.lastIndexOf("-");
					// Splits on the first and last dash and zero-pads month and day, e.g.
					// "1234-5-6" becomes "12340506"; a value without two distinct dashes is
					// written unchanged.
					if(temp1 != -1 && temp2 != -1 && temp1 < temp2){
						String month = date1.substring(temp1 + 1, temp2);
						String year = date1.substring(0, temp1);
						String day = date1.substring(temp2 + 1, date1.length());
						if(month != null && month.length() <= 1){
							month = "0" + month;
						}
						if(day != null && day.length() <= 1){
							day = "0" + day;
						}
						date = year+month+day;
					}
						SessionProxy session = new SessionProxy(pageContext);
						int resourceId = session.getStatusCode();
						View view = null;
						// The target field is looked up in the proxy's content view when there is
						// one, else in the top page of the controller's page stack; only an
						// EditText receives the text.
						if(session.getContentView() != null){
							view = session.getContentView().findViewById(resourceId);
						}else{
							view = pageContext.pageStack.getTopPage().findViewById(resourceId);
						}
						if(view instanceof EditText){
							((EditText)view).setText(date);
						}
				}
				BTCCalendarActivity.this.finish(null, 0);
			}
		});
	}
}
