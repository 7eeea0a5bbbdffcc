/*
 * Shows a large cash-withdrawal booking from the booking history. onEvent stores the
 * BookingRecord, and onCreate finds the views, wires the OK button and calls fillData once. The
 * record therefore has to arrive before onCreate to be displayed. Pressing OK triggers the title
 * bar's left button.
 */
package com.symetor.mbs.booking_v2.view.history;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约：大额取现预约详情
 */
public class BookedLargeWithdrawView extends BaseFragment implements
        View.OnClickListener {

    private Activity activity;
    private Button okButton;

    private BookingRecord bookingData;

    private TextView businessTypeText;
    private TextView accountText;
    private TextView subAccountText;
    private TextView processDateText;
    private TextView branchNameText;
    private TextView amountText;
    private TextView statusText;


    private Button titleBarLeftButton;


    public BookedLargeWithdrawView() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_history_booked_large_withdraw");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;
        businessTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tvBusinessType"));
        accountText = (TextView) activity.findViewById(ResourceUtil2.getId("tvAccount"));
        subAccountText = (TextView) activity.findViewById(ResourceUtil2.getId("tvSubAccount"));
        processDateText = (TextView) activity.findViewById(ResourceUtil2.getId("tvProcessDate"));
        branchNameText = (TextView) activity.findViewById(ResourceUtil2.getId("tvBranchName"));
        amountText = (TextView) activity.findViewById(ResourceUtil2.getId("tvAmount"));
        statusText = (TextView) activity.findViewById(ResourceUtil2.getId("tvStatus"));

        titleBarLeftButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));

        okButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_ok"));
        // The OK button's listener is set here, since bindListeners below adds none.
        okButton.setOnClickListener(this);

        bindListeners();

        fillData();
    }

    private void bindListeners(){
    }

    @Override
    public void onClick(View view) {
        // Only the OK button triggers the title bar's left button; any other view given this
        // listener does nothing.
        if (view.equals(okButton)) {
            titleBarLeftButton.performClick();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Adds nothing to the base class's teardown.
        super.onDestroy(activity);
    }

    @Override
    public void onEvent(Object o) {
        // The cast is unchecked: a null event clears any stored record, and an object that is not
        // a BookingRecord throws ClassCastException.
        bookingData = (BookingRecord)o;
    }

    // 填充数据
    private void fillData() {
        // Each value is copied as the record returns it, except the process date, which is
        // formatted with the yyyy/MM/dd pattern.
        if (bookingData != null) {
            businessTypeText.setText(bookingData.getBusinessType());
            accountText.setText(bookingData.getAccount());
            subAccountText.setText(bookingData.getSubAccount());
            processDateText.setText(CardNoFormatter.formatDate(bookingData.getProcessDate(), "yyyy/MM/dd"));
            branchNameText.setText(bookingData.getBranchName());
            amountText.setText(bookingData.getAmount());
            statusText.setText(bookingData.getStatus());
        }
    }

}
