/*
 * Shows the details of one finance-card booking from the booking history. onEvent stores a
 * BookingDetail in a field. onCreate then finds every TextView, the remarks row and the buttons in
 * the activity by resource name, binds the back button and calls fillData once to copy the
 * booking's values into the views. fillData runs only from onCreate, so the booking must arrive
 * before onCreate or the screen keeps its layout defaults. The back button passes its click on to
 * the title bar's left button.
 */
package com.symetor.mbs.booking_v2.view.history;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约：理财卡预约详情
 */
public class BookedFinanceCardView extends BaseFragment implements View.OnClickListener {

    private Activity activity;

    /**
     * Written only by onEvent and read only by fillData; while it is null, fillData writes
     * nothing.
     */
    private BookingDetail bookingData;

    // 2.1 预约业务属性
    private TextView businessTypeText; //业务种类
    private TextView accountTypeText; // 账户类别
    private TextView cardTypeText; //卡证种类
    private TextView remarksText; // 备注
    private RelativeLayout remarksLayout;
    private View remarksDivider;

    // 2.2 客户信息
    private TextView marriageStatusText; // 婚姻状况
    private TextView degreeText; // 学历
    private TextView professionText; // 职业
    private TextView monthlyPayText; // 月收入
    private TextView homeAddressText; // 常住地址
    private TextView homeZipcodeText; // 邮政编码
    private TextView organizationAddressText; //工作单位
    private TextView organizationZipcodeText; //邮政编码
    private TextView pledgeAddressText; //对帐单寄送地址

    // 2.3受理信息
    private TextView branchNameText; //受理网点
    private TextView periodValidityText; //预约有效期
    private TextView processDateText; // 受理日期

    // 2.4预约进度
    private TextView statusText;  //状态

    // 底部按钮
    private Button titleBarLeftButton;
    private Button backButton; //返回按钮


    /**
     * Only records the history tag and the layout name through the BaseFragment setters; the views
     * are looked up later, in onCreate.
     */
    public BookedFinanceCardView() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_history_booked_finance_card");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;

        // 2.1 预约业务属性
        businessTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        accountTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        cardTypeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        remarksText = (TextView) activity.findViewById(ResourceUtil2.getId("tvRemarks"));
        remarksLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("rlytRemarks"));
        remarksDivider = activity.findViewById(ResourceUtil2.getId("vRemarks"));

        // 2.2 客户信息
        marriageStatusText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        degreeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
        professionText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
        monthlyPayText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_monthly_pay"));
        homeAddressText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        homeZipcodeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        organizationAddressText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        organizationZipcodeText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        pledgeAddressText = (TextView)activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));

        //2.3 受理信息
        branchNameText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        periodValidityText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        processDateText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_process_date"));

        // 2.4预约进度
        statusText = (TextView) activity.findViewById(ResourceUtil2.getId("tv_status"));

        // 底部按钮
        titleBarLeftButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));
        // The title bar's left button gets no listener here; it is kept only so onClick can
        // trigger it.
        backButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_back"));

        // 设置监听
        setListeners();

        // 填充数据
        fillData();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The clicked view is not checked, so any view given this listener runs the title bar's
        // left button's own click handling.
        titleBarLeftButton.performClick();
    }


    @Override
    public void onEvent(Object o) {
        // A null event is ignored and keeps any booking already stored; an object that is not a
        // BookingDetail fails the cast with ClassCastException.
        if (null != o) {
            bookingData = (BookingDetail) o;
        }
    }

    /** 填充数据
     */
    private void fillData() {
        // With no booking, nothing is written and every view shows what the layout defines.
        if (bookingData!= null){
            //2.1预约业务属性
            businessTypeText.setText(bookingData.getBusinessType()); // 业务种类
            accountTypeText.setText(bookingData.getAccountType()); // 账户类别
            cardTypeText.setText(bookingData.getCardType()); // 卡证种类

            //2.2 客户信息
            marriageStatusText.setText(bookingData.getMarriageStatus()); // 婚姻状况
            degreeText.setText(bookingData.getDegree()); // 学历
            professionText.setText(bookingData.getProfession()); //职业
            monthlyPayText.setText(bookingData.getMonthlyPay()); // 月收入
            // The name from the secondary account object is joined directly to the home address
            // with no separator; the work unit line below does the same with the primary account
            // name.
            homeAddressText.setText(bookingData.getSecondaryAccount().getName() + bookingData.getHomeAddress()); //常住地址
            homeZipcodeText.setText(bookingData.getHomeZipcode()); // 邮政编码
            organizationAddressText.setText(bookingData.getPrimaryAccount().getName() + bookingData.getOrganizationAddress()); //工作单位
            organizationZipcodeText.setText(bookingData.getOrganizationZipcode()); //邮政编码

            // 对帐单寄送地址
            String pledgeAddress = DictionaryManager.getInstance().getStatementMailFlagName(bookingData.getComment());
            pledgeAddressText.setText(pledgeAddress);


            //2.3 受理信息
            branchNameText.setText(bookingData.getBranchName()); //受理网点
            periodValidityText.setText(bookingData.getPeriodValidity()); // 预约有效期
            // The updated time is shown with the yyyy/MM/dd pattern.
            processDateText.setText(CardNoFormatter.formatDate(bookingData.getUpdatedTime(), "yyyy/MM/dd")); //受理日期

            //2.4预约进度
            statusText.setText(bookingData.getStatus()); //状态

            // isEnabled decides the remarks row: when true, the extra info is written and the row
            // and its divider become visible; otherwise both become GONE, taking no layout space,
            // and the remarks text is left unset.
            if (bookingData.isEnabled()){
                //备注
                remarksText.setText(bookingData.getExtraInfo());
                remarksLayout.setVisibility(View.VISIBLE);
                remarksDivider.setVisibility(View.VISIBLE);
            } else {
                remarksLayout.setVisibility(View.GONE);
                remarksDivider.setVisibility(View.GONE);
            }
        }
    }

}
