/*
 * Shows one booked settlement-card booking, taken from a CustomerInfo delivered through onEvent,
 * with the same cancel, edit and rebook buttons as the savings-card page but different
 * destinations. onCreate looks up the views, hides the overdue hint, binds the clickable views and
 * fills them once from customerInfo. Cancel opens MyBookingController.showHistory with the same
 * customerInfo. Rebook builds a BookingRequest and opens PageRouter's booking page. Edit runs
 * BookingManager.load, then DictionaryManager.load in proceedToSettle, and finally opens the
 * confirm page with a FormState built from customerInfo.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.symetor.mbs.booking_v2.router.PageRouter;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.view.BaseFragment;

/**
 * onClick, fillViews and buildFormState all read the single customerInfo field, so they all depend
 * on onEvent having delivered it.
 */
public class BookedSettlementCardDetail extends BaseFragment implements View.OnClickListener {

    /**
     * Set only when onEvent receives a non-null object. Every action reads it without a null
     * check.
     */
    private CustomerInfo customerInfo;

    private TextView titleView; // 预约新开户
    private TextView subtitleView; // （优先号）

    private TextView accountTypeView; // 开户类型
    private TextView cardTypeView; // 默认卡种
    private TextView maritalStatusView; // 婚姻状况
    private TextView degreeView; // 学历
    private TextView professionView; // 职业
    private TextView homeAddressView; // 住宅地址
    private TextView homeZipcodeView; // 住宅邮编

    private TextView organizationAddressView; // 单位地址
    private TextView organizationZipcodeView; // 单位邮编
    private TextView statementAddressView; // 对账单地址
    private TextView periodValidityView; // 有效期限
    private TextView branchNameView; // 网点名称
    private TextView dateView; // 预约日期
    private TextView timeView; // 预约时间
    private TextView numberView; // 预约优先号
    private TextView overdueView; // 过期提示
    private TextView mobileView; // 手机号码
    private TextView promptView; // 温馨提示
    private View branchDetailView; // 网点详情
    private Button cancelButton; // 取消预约
    private Button editButton; // 修改预约
    private Button rebookButton; // 再次预约

    public BookedSettlementCardDetail() {
        setTag("我的预约");
        // This settlement-card layout must contain every id looked up in onCreate, including the
        // overdue hint and the address and zipcode rows.
        setLayoutName("nt_booking_v2_mybooking_detail_settlement_card");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        titleView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title1"));
        titleView.setText("预约新开户");
        subtitleView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title2"));

        accountTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        cardTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        maritalStatusView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        degreeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
        professionView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
        homeAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        homeZipcodeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        organizationAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        organizationZipcodeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        statementAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));
        periodValidityView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        branchNameView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
        dateView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
        timeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        numberView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_number"));
        overdueView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_overdue"));
        // The overdue hint is hidden as soon as it is found, and nothing in this class shows it
        // again.
        overdueView.setVisibility(View.GONE);
        mobileView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_mobile_phone"));
        promptView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        cancelButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_cancel"));
        editButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_edit"));
        rebookButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_rebooking"));
        branchDetailView = activity.findViewById(ResourceUtil2.getId("view_mybooking_branch_detail"));

        bindClickListeners();
        // Listeners are bound before fillViews. With no customerInfo yet, the views keep their
        // layout defaults while the buttons still respond.
        fillViews();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        rebookButton.setOnClickListener(this);
        branchDetailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Here cancel opens the booking history, passing the customer info. The branch detail row
        // matches the last branch and does nothing.
        if (view.equals(cancelButton)) {
            // 取消预约
            MyBookingController.getInstance().showHistory(AppContext.getInstance().getCurrentActivity(), customerInfo);
        } else if (view.equals(editButton)) {
            // 修改预约
            submitBooking();
        } else if (view.equals(rebookButton)) {
            // 再次预约
            BranchDetail branch = new BranchDetail();
            // The rebuilt branch holds only the code and name. The branch address and phone are
            // set directly on the request.
            branch.setBranchCode(customerInfo.getBranchCode());
            branch.setNetName(customerInfo.getBranchName());
            BookingRequest request = new BookingRequest();
            request.setBranch(branch);
            request.setBranchAddress(customerInfo.getBranchAddress());
            request.setBranchPhone(customerInfo.getBranchPhone());
            request.setBusinessCode(customerInfo.getBusinessCode());
            // Same conversions as the savings-card page: the date in yyyyMMdd form and the time
            // range joined with " - ".
            request.setBookingDate(CardNoFormatter.formatDate(customerInfo.getBookingDate(), "yyyyMMdd")); // 预约日期
            request.setTimeRange(CardNoFormatter.formatDate(customerInfo.getStartTime(), "HH:mm") + " - "
                    + CardNoFormatter.formatDate(customerInfo.getEndTime(), "HH:mm")); // 预约时间段
            // The request and its true flag go to PageRouter.openBooking rather than
            // DetailNavigator.
            PageRouter.getInstance().openBooking(AppContext.getInstance().getCurrentActivity(), request, true);
        } else if (view.equals(branchDetailView)) {
            // 无操作
        }
    }

    /**
     * Converts customerInfo into the FormState for the confirm page. Degree, marriage status,
     * profession and statement address each become an OptionItem pairing a code with a display
     * name.
     */
    private FormState buildFormState() {
        FormState state = new FormState();
        state.setBusinessCode(customerInfo.getBusinessCode());

        OptionItem degree = new OptionItem();
        degree.setCode(customerInfo.getDegreeCode());
        degree.setName(customerInfo.getDegreeName());
        state.setDegree(degree);

        OptionItem marryOption = new OptionItem();
        marryOption.setCode(customerInfo.getMarriageCode());
        marryOption.setName(customerInfo.getMarriageStatus());
        state.setMarriageStatus(marryOption);

        OptionItem professionItem = new OptionItem();
        professionItem.setCode(customerInfo.getProfessionCode());
        professionItem.setName(customerInfo.getProfessionName());
        state.setProfession(professionItem);

        state.setHomeAddressDetail(customerInfo.getHomeAddressDetail());
        state.setHomeZipcode(customerInfo.getHomeZipcode());
        state.setOrganizationAddressDetail(customerInfo.getOrganizationAddressDetail());
        state.setOrganizationZipcode(customerInfo.getOrganizationZipcode());

        OptionItem statementItem = new OptionItem();
        statementItem.setCode(customerInfo.getStatementAddressCode());
        // The statement address item gets only its code. Its name is set to an empty string here,
        // not looked up.
        statementItem.setName("");
        state.setStatementAddress(statementItem);

        // Region objects are passed whole, next to the address details and zipcodes set above.
        state.setHomeRegion(customerInfo.getHomeRegion());
        state.setOrganizationRegion(customerInfo.getOrganizationRegion());

        state.setCardType(customerInfo.getCardType());
        return state;
    }

    @Override
    public void onEvent(Object object) {
        // A null event leaves the earlier customerInfo in place. Any other type fails the cast.
        if (object != null) {
            customerInfo = (CustomerInfo) object;
        }
    }

    /**
     * Runs once from onCreate. Both region objects and the work zipcode are dereferenced directly,
     * so they must be non-null whenever customerInfo is.
     */
    private void fillViews() {
        if (customerInfo != null) {
            subtitleView.setText("（优先号：" + customerInfo.getPriorityNumber() + "）");

            accountTypeView.setText(customerInfo.getAccountTypeName());
            cardTypeView.setText(customerInfo.getCardType());
            maritalStatusView.setText(customerInfo.getMarriageStatus());
            degreeView.setText(customerInfo.getDegreeName());
            professionView.setText(customerInfo.getProfessionName());
            // The home address is the region's full name followed by the detail, with a null
            // detail turned into "". For example, region "X District" and detail "12 Road" show as
            // "X District12 Road", with no separator.
            homeAddressView.setText(customerInfo.getHomeRegion().getFullName()
                    + CardNoFormatter.nullToEmpty(customerInfo.getHomeAddressDetail()));
            homeZipcodeView.setText(customerInfo.getHomeZipcode());

            // 单位地址 && 单位邮编
            if (TextUtils.isEmpty(customerInfo.getOrganizationRegion().getFullName().trim()
                    + CardNoFormatter.nullToEmpty(customerInfo.getOrganizationAddressDetail()).trim())) { // 单位地址
                // The dash appears only when the region name and the detail are both blank. Each
                // part is trimmed before joining, so values made only of spaces also count as
                // empty.
                organizationAddressView.setText("-");
            } else {
                // Otherwise the untrimmed values are shown, so any leading or trailing spaces stay
                // in the displayed text.
                organizationAddressView.setText(customerInfo.getOrganizationRegion().getFullName() +
                        CardNoFormatter.nullToEmpty(customerInfo.getOrganizationAddressDetail()));
            }
            // The zipcode is trimmed only for the emptiness test. An all-space zipcode shows a
            // dash, and any other zipcode is shown as received.
            if (TextUtils.isEmpty(customerInfo.getOrganizationZipcode().trim())) { // 单位邮编
                organizationZipcodeView.setText("-");
            } else {
                organizationZipcodeView.setText(customerInfo.getOrganizationZipcode());
            }

            // The statement address code is turned into display text by
            // DictionaryManager.getStatementMailFlagName. fillViews itself never calls
            // DictionaryManager.load.
            String sttFull = DictionaryManager.getInstance().getStatementMailFlagName(customerInfo.getStatementAddressCode());
            statementAddressView.setText(sttFull);

            periodValidityView.setText(customerInfo.getValidity());
            branchNameView.setText(customerInfo.getBranchName());
            // The date is shown with slashes (yyyy/MM/dd), and the time as "HH:mm-HH:mm" with no
            // spaces.
            dateView.setText(CardNoFormatter.formatDate(customerInfo.getBookingDate(), "yyyy/MM/dd"));
            timeView.setText(CardNoFormatter.formatDate(customerInfo.getStartTime(), "HH:mm") + "-"
                    + CardNoFormatter.formatDate(customerInfo.getEndTime(), "HH:mm"));
            numberView.setText(customerInfo.getPriorityNumber());
            mobileView.setText(CardNoFormatter.formatPhone(customerInfo.getMobilePhone()));
            promptView.setText("温馨提示：\n"
                    + "1、您在网点排队机上输入手机号码或凭身份证打印预约优先号的排号凭证后，可在预约时间段内享受优先服务。\n"
                    + "2、您需持排号凭证办理业务，过号无效。");
        }
    }

    /**
     * First step of the edit flow: shows a loading toast and calls BookingManager.load with this
     * page's own code argument. On success it hands off to proceedToSettle.
     */
    private void submitBooking() {
        ToastUtil.showLoading("正在通讯");
        BookingManager.getInstance().load(mainHandler, new BookingManager.BookingCallback() {
            @Override
            public void onSuccess(BookingResponse bookingResponse) {
                proceedToSettle();
            }

            @Override
            public void onError(FrameworkException e) {
                // On error the loading toast is closed before the message is logged and shown in
                // an alert that only dismisses itself.
                ToastUtil.dismiss();
                Logger.error("BookedSettlementCardDetail", e.getMessage(), e);
                ToastUtil.showAlert(e.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.dismiss();
                    }
                });
            }
        }, "0000000038");
    }

    /**
     * Second step: loads the dictionary, then builds the FormState inside the callback. The state
     * therefore reflects customerInfo as it is when the load finishes, not when the button was
     * pressed.
     */
    private void proceedToSettle() {
        DictionaryManager.getInstance().load(mainHandler, new DictionaryManager.DictionaryLoadListener() {
            @Override
            public void onLoaded() {
                PageRouter.getInstance().openConfirm(AppContext.getInstance().getCurrentActivity(), buildFormState());
            }
        });
    }
}
