/*
 * Shows the confirmation screen for a queue-number booking. The booking map arrives through
 * onEvent and is stored in bookingData. onCreate then looks up each view by its resource name,
 * binds the two buttons and fills the text fields from that map. bookingData is read without a
 * null check, so onEvent must deliver the map before onCreate runs. Both buttons and the back key
 * leave the screen through the same backToMenu2 call.
 */
package com.symetor.mbs.booking_v2.view.financecard;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

import java.util.Map;

/**
 * 电子排号成功
 */
public class QueueNumberView extends BaseFragment implements View.OnClickListener {

    public QueueNumberView() {
        setTag("预约取号");
        setLayoutName("nt_booking_v2_finance_card_open_07");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Each view is resolved through ResourceUtil2 by its string name, so the layout set in the
        // constructor must contain every one of these ids.
        branchNameView = (TextView) activity.findViewById(ResourceUtil2
                .getViewId("tv_branch_name"));
        bookingDateView = (TextView) activity.findViewById(ResourceUtil2
                .getViewId("tv_booking_date"));
        bookingTimeView = (TextView) activity.findViewById(ResourceUtil2
                .getViewId("tv_booking_time"));
        bookingNumberView = (TextView) activity.findViewById(ResourceUtil2
                .getViewId("tv_booking_number"));
        mobilePhoneView = (TextView) activity.findViewById(ResourceUtil2
                .getViewId("tv_mobile_phone"));
        promptView = (TextView) activity.findViewById(ResourceUtil2
                .getViewId("tv_prompt"));
        backButton = (Button) activity.findViewById(ResourceUtil2
                .getViewId("btn_back1"));
        titleBarLeftButton = (Button) activity.findViewById(ResourceUtil2
                .getViewId("btn_title_bar_left"));

        bindClickListeners();

        showBookingInfo();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        titleBarLeftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is never checked, so either bound button goes back to the menu.
        ActivityManager2.getInstance().backToMenu2();
    }

    @Override
    public boolean onBackKey(Activity activity) {
        // The back key follows the same route as the buttons and reports itself as handled by
        // returning true.
        ActivityManager2.getInstance().backToMenu2();
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(Object data) {
        // This is an unchecked cast: a payload that is not a Map fails here with
        // ClassCastException. A null payload is stored as is and fails later, when showBookingInfo
        // reads it.
        bookingData = (Map<String, Object>) data;
    }

    private void showBookingInfo() {
        branchNameView.setText((String) bookingData.get("netName"));
        // queueDate must be a yyyyMMdd string. It is parsed and shown again as yyyy/MM/dd.
        bookingDateView.setText(CardNoFormatter.formatDate(CardNoFormatter.parseDate((String) bookingData
                .get("queueDate"), "yyyyMMdd"), "yyyy/MM/dd"));
        // The positional format joins the start and end times with a hyphen, so "09:00" and
        // "10:00" become "09:00-10:00".
        String str1 = "%1$s-%2$s";
        String time = String.format(str1, (String) bookingData.get("queueBeginTime"),
                (String) bookingData.get("queueEndTime"));
        bookingTimeView.setText(time);
        bookingNumberView.setText((String) bookingData.get("queueNo"));
        // The mobile number goes through formatMobile before it is displayed, not shown raw.
        mobilePhoneView.setText(CardNoFormatter.formatMobile((String) bookingData.get("mobileNo")));
        promptView
                .setText("温馨提示：\n"
                        + "1、您在网点排队机上输入手机号码或凭身份证打印预约优先号的排号凭证后，可在预约时间段内享受优先服务。\n"
                        + "2、您需持排号凭证办理业务，过号无效。");
    }

    /* 控件 */
    private TextView branchNameView; // 网点名称
    private TextView bookingDateView; // 预约日期
    private TextView bookingTimeView; // 预约时段
    private TextView bookingNumberView; // 预约排号
    private TextView mobilePhoneView; // 手机号
    private TextView promptView; // 温馨提示
    private Button backButton; // 返回
    // 标题栏左侧的返回按钮
    private Button titleBarLeftButton;

    /* 数据 */
    private Map<String, Object> bookingData; // 已预约信息
}
