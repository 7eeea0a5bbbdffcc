/*
 * Shows a settlement quasi-credit card booking from the booking history, filled from a
 * CustomerInfo object. onEvent keeps the object when it is non-null. onCreate finds the views by
 * resource name, binds the back button and calls fillData once, so the object must arrive before
 * onCreate to be shown. The card type is a fixed label and the other views take CustomerInfo
 * values; the back button triggers the title bar's left button.
 */
package com.symetor.mbs.booking_v2.view.history;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约：结算通准贷记卡预约详情
 */
public class BookedSettlementCardView extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null until onEvent receives a non-null object; fillData writes nothing while it is
     * null.
     */
    private CustomerInfo bookingData;
    private Activity activity;

    private TextView businessTypeText; //业务种类
    private TextView accountTypeText; // 账户类别
    private TextView cardTypeText; //卡证种类

    private TextView marriageStatusText; // 婚姻状况
    private TextView degreeText; // 学历
    private TextView professionText; // 职业
    private TextView homeAddressText; // 常住地址
    private TextView homeZipcodeText; // 邮政编码
    private TextView organizationAddressText; //工作单位
    private TextView organizationZipcodeText; //邮政编码
    private TextView pledgeAddressText;
    private TextView periodValidityText;
    private TextView branchNameText;
    private TextView processDateText;
    private TextView statusText;

    private Button titleBarLeftButton;
    private Button backButton;


    public BookedSettlementCardView() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_history_booked_settlement_card");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;

        // 2.1 预约业务属性
        businessTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        accountTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        cardTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));

        // 2.2 客户信息
        marriageStatusText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        degreeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
        professionText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
        homeAddressText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        homeZipcodeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        organizationAddressText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        organizationZipcodeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        pledgeAddressText = (TextView) activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));

        //2.3 受理信息
        branchNameText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        periodValidityText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        processDateText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_process_date"));

        // 2.4预约进度
        statusText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_status"));

        // 底部按钮
        titleBarLeftButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));
        // This layout's back button uses the id btn_back2, unlike the btn_back of the finance card
        // view.
        backButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_back2"));

        // 设置监听
        bindListeners();

        // 填充数据
        fillData();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The clicked view is not checked; any click routed here runs the title bar's left
        // button's click handling.
        titleBarLeftButton.performClick();
    }


    @Override
    public void onEvent(Object o) {
        // Null events are ignored and earlier data is kept; an object of another type throws
        // ClassCastException.
        if (null != o) {
            bookingData = (CustomerInfo) o;
        }
    }

    /** 填充数据
     */
    private void fillData() {
        if (bookingData != null){
            //2.1预约业务属性
            businessTypeText.setText(bookingData.getNickname()); // 业务种类
            accountTypeText.setText(bookingData.getLevel()); // 账户类别
            // The card type is always this fixed label, whatever the customer data holds.
            cardTypeText.setText("结算通准贷记卡"); // 卡证种类

            //2.2 客户信息
            marriageStatusText.setText(bookingData.getFax()); // 婚姻状况
            degreeText.setText(bookingData.getCity()); // 学历
            professionText.setText(bookingData.getRemark()); //职业

            // The watcher object's name is joined to the district with no separator; safeString is
            // applied to the district here and to the language on the work unit line.
            homeAddressText.setText(bookingData.getDotWatcher().getName() + CardNoFormatter.safeString(bookingData.getDistrict())); //常住地址
            // Country feeds the home zip code view, and hobby feeds the work unit's zip code view
            // below.
            homeZipcodeText.setText(bookingData.getCountry()); // 邮政编码
            organizationAddressText.setText(bookingData.getAmountWatcher().getName() + CardNoFormatter.safeString(bookingData.getLanguage())); //工作单位
            organizationZipcodeText.setText(bookingData.getHobby()); //邮政编码

            // 对帐单寄送地址
            String pledgeAddress = DictionaryManager.getInstance().getStatementMailFlagName(bookingData.getServiceCode());
            pledgeAddressText.setText(pledgeAddress);

            //2.3 受理信息
            periodValidityText.setText(bookingData.getCompany());
            branchNameText.setText(bookingData.getNation()); //受理网点
            processDateText.setText(CardNoFormatter.formatDate(bookingData.getSignTime(), "yyyy/MM/dd")); //受理日期

            //2.4预约进度
            statusText.setText(bookingData.getOccupation()); //状态
        }
    }

}
