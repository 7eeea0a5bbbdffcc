/*
 * Shows a debit-card booking from the booking history, filled from a TradeRecord delivered through
 * onEvent. onCreate finds the views, registers the OK button and calls fillData once, so the
 * record must be stored before onCreate for its values to appear. OK then triggers the title bar's
 * left button.
 */
package com.symetor.mbs.booking_v2.view.history;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约：借记卡预约详情
 */
public class BookedSavingCardView extends BaseFragment implements
        View.OnClickListener {

    private Activity activity;
    private Button okButton;

    private TradeRecord bookingData;

    private TextView businessTypeText;
    private TextView accountTypeText;
    private TextView mobilePhoneText;
    private TextView channelText;
    private TextView validPeriodText;
    private TextView processDateText;
    private TextView branchNameText;
    private TextView statusText;


    private Button titleBarLeftButton;


    public BookedSavingCardView() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_history_booked_saving_card");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;

        businessTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tvBusinessType"));
        mobilePhoneText = (TextView) activity.findViewById(ResourceUtil2.getId("tvMobilePhone"));
        validPeriodText = (TextView) activity.findViewById(ResourceUtil2.getId("tvValidPeriod"));
        accountTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tvAccountType"));
        channelText = (TextView) activity.findViewById(ResourceUtil2.getId("tvChannel"));
        processDateText = (TextView) activity.findViewById(ResourceUtil2.getId("tvProcessDate"));
        branchNameText = (TextView) activity.findViewById(ResourceUtil2.getId("tvBranchName"));
        statusText = (TextView) activity.findViewById(ResourceUtil2.getId("tvStatus"));


        titleBarLeftButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));

        okButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_ok"));
        okButton.setOnClickListener(this);
        bindListeners();

        fillData();
    }

    private void bindListeners() {
        // Registers the same listener that onCreate already set; setOnClickListener keeps one
        // listener per view, so a tap still reaches onClick once.
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(okButton)) {
            titleBarLeftButton.performClick();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onEvent(Object o) {
        // The cast is unchecked: null clears the stored record, and any other type throws
        // ClassCastException.
        bookingData = (TradeRecord)o;
    }



    // 填充数据
    private void fillData() {
        // The views and the getters do not share names, so keep these pairs when editing: card
        // number feeds the business type view, reserved feeds status, extra feeds valid period,
        // status feeds account type, bank code feeds channel and account type feeds branch name.
        if (bookingData != null) {
            businessTypeText.setText(bookingData.getCardNo());
            statusText.setText(bookingData.getReserved());
            validPeriodText.setText(bookingData.getExtra());
            // The serial number goes through CardNoFormatter.formatMobile before it is shown as
            // the mobile phone, and the start date below is formatted with yyyy/MM/dd.
            mobilePhoneText.setText(CardNoFormatter.formatMobile(bookingData.getSerialNo()));
            accountTypeText.setText(bookingData.getStatus());
            channelText.setText(bookingData.getBankCode());
            processDateText.setText(CardNoFormatter.formatDate(bookingData.getStartDate(), "yyyy/MM/dd"));
            branchNameText.setText(bookingData.getAccountType());
        }
    }

}
