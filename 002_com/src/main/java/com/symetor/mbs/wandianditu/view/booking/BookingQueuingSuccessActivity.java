/*
 * Final screen showing the booking outcome. It reads a BookingInfo from the controller's result
 * and fills the outlet name, masked mobile number, date, window name and account value into
 * prefixed labels. Every exit goes through returnToPage: the done button, the title-bar back
 * button and the system Back key. returnToPage logs a backToPage text from ClientProxy and asks
 * ActivityManager2 to go back with argument 0.
 */
package com.symetor.mbs.wandianditu.view.booking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.listener.LogRouter;
import com.symetor.common.listener.SessionManager;
import com.symetor.mbs.wandianditu.controller.BookingPreprocessingController;
import com.symetor.mbs.wandianditu.data.BookingInfo;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.client.ClientProxy;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 预约成功界面
 */
public class BookingQueuingSuccessActivity extends NTActivity implements View.OnClickListener {

	private TextView outletNameView = null;
	
	private TextView mobileView = null;
	private TextView bookingDateView = null;
	private TextView bookingTimeView = null;
	private TextView ticketNoView = null;
	
	private Button doneButton = null;
    private Button backButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2.getLayoutId("nt_wangdianditu_custom_title_bar_window"));

        // 皮肤和字体
        int skinId = SessionManager.getCounterValue();
        Logger.debug("BookingQueuingSuccessActivity", "皮肤id" + skinId);
        AppContext.getInstance().applySkin(skinId);
        CardNoFormatter.applyFont(findViewByName("container"));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_booking_queue_success"), null, false);
		LinearLayout container = (LinearLayout) findViewById(ResourceUtil2.getViewId("main_panel"));
		container.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Each lookup runs once on a fresh activity; the later setText calls assume every id
		// exists in the inflated layouts.
		if (null == outletNameView) outletNameView = (TextView) findViewByName("lbl_outlets_name");
        if (null == mobileView) mobileView = (TextView) findViewByName("lbl_mobile");
		if (null == bookingDateView) bookingDateView = (TextView) findViewByName("lbl_booking_date");
		if (null == bookingTimeView) bookingTimeView = (TextView) findViewByName("lbl_booking_time");
		if (null == ticketNoView) ticketNoView = (TextView) findViewByName("lbl_ticket_no");
		
		if (null == doneButton) doneButton = (Button) findViewByName("btn_booking_queue_back");

        Button btnRefresh = (Button) findViewByName("btn_refresh");
        btnRefresh.setVisibility(View.INVISIBLE);
        backButton = (Button) findViewById(ResourceUtil2.getViewId("btn_back"));

        TextView lblTitle = (TextView) findViewById(ResourceUtil2.getViewId("lbl_title"));
        lblTitle.setText("预约取号");

        bindClickListeners();
		showBookingInfo();
	}
	
	private void bindClickListeners() {
		doneButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void clearLabels() {
		outletNameView.setText("");
        mobileView.setText("");
		bookingDateView.setText("");
		bookingTimeView.setText("");
		ticketNoView.setText("");
	}
	
	private void showBookingInfo() {
		
		if (BookingPreprocessingController.getInstance().getResult() != null) {
            BookingInfo bookingSession;
            try {
                // A result that is not a BookingInfo fails the cast here; the error is logged and
                // the labels keep their layout text.
                bookingSession = (BookingInfo) BookingPreprocessingController.getInstance().getResult();
            } catch (Exception e) {
                Logger.error("BookingQueuingSuccessActivity", e.getMessage(), e);
                return;
            }

			clearLabels();

            // The outlet, customer info, queue day and time slot are all read through the session;
            // the date is formatted as yyyy/MM/dd and the mobile number masked.
            if (bookingSession != null) {
                // The three four-character prefixes carry four leading spaces and the two
                // five-character ones carry none; changing them shifts where the values line up.
                outletNameView.setText(String.format("    网点名称：%s", bookingSession.getOutlet().getName()));
                mobileView.setText(String.format("取号手机号：%s", CardNoFormatter.maskNumber(bookingSession.getCustomerInfo().getMobileNo())));
                bookingDateView.setText(String.format("    预约日期：%s", CardNoFormatter.formatDate(bookingSession.getQueueDay().getDate(), "yyyy/MM/dd")));
                bookingTimeView.setText(String.format("    预约时间：%s", bookingSession.getTimeSlot().getWindowName()));
                // The priority number shown is whatever getAccount returns on the session.
                ticketNoView.setText(String.format("预约优先号：%s", bookingSession.getAccount()));
            }
		}
	}

    @Override
	public void onClick(View v) {
        // The back and done buttons take the same route, so neither simply finishes this screen.
        if (v.equals(backButton)) {
			returnToPage();
		} else if (v.equals(doneButton)) {
            returnToPage();
		}
    }

    /**
     * Replaces the default finish without calling super, so the Back key follows the same route as
     * the buttons.
     */
    @Override
    public void onBackPressed() {
        returnToPage();
    }

    private void returnToPage() {
        // The same backToPage text goes to the debug log and, through LogRouter, to the log route
        // before navigation starts.
        Logger.debug("BookingQueuingSuccessActivity", "返回的btw页面ID=" + ClientProxy.convertText("backToPage"));
        LogRouter.log(ClientProxy.convertText("backToPage"));
        ActivityManager2.getInstance().backTo2(0);
    }
}
