/*
 * Shows one booked record held as a CustomerInfo and lets the user confirm it through
 * MyBookingController. onEvent stores the record in bookingData, and onCreate binds the widgets
 * and calls showData once, so a record delivered after onCreate is stored but never drawn.
 * Pressing OK sends a query keyed by the record's getName() value, and the reply is handled on
 * mainHandler. A BusinessException starts a login through SsoController that repeats the click
 * once the user is logged in. Other failures are logged and toasted, and success calls
 * MyBookingController.showProgress.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约：已预约理财卡详情页面
 */
public class CancelBookedFinanceCardView extends BaseFragment implements View.OnClickListener {

    /**
     * 业务类型
     */
    private TextView businessType;

    /**
     * 账户类型
     */
    private TextView accountType;

    /**
     * 卡类型
     */
    private TextView cardType;

    /**
     * 婚姻状况
     */
    private TextView marriageStatus;

    /**
     * 学历
     */
    private TextView degree;

    /**
     * 职业
     */
    private TextView profession;

    /**
     * 住宅地址
     */
    private TextView homeAddress;

    /**
     * 住宅地址邮政编码
     */
    private TextView homeZipcode;

    /**
     * 单位地址
     */
    private TextView organizationAddress;

    /**
     * 单位邮政编码
     */
    private TextView organizationZipcode;

    /**
     * 对账单地址
     */
    private TextView pledgeAddress;

    /**
     * 预约网点
     */
    private TextView branchName;

    /**
     * 有效期
     */
    private TextView periodValidity;

    /**
     * 预约日期
     */
    private TextView bookingDate;

    /**
     * 预约时间
     */
    private TextView bookingTime;

    /**
     * 预约号码
     */
    private TextView bookingNumber;

    /**
     * 逾期提示（不显示）
     */
    private TextView overdueLabel;

    /**
     * 手机号码
     */
    private TextView mobilePhone;

    /**
     * 确定按钮
     */
    private Button okButton;

    /**
     * Set only by onEvent and read by showData and onClick; onClick builds its query key from it,
     * so a record must have been delivered before OK is pressed.
     */
    private CustomerInfo bookingData; // 已预约记录

    /**
     * 构造函数
     */
    public CancelBookedFinanceCardView() {
        super();
        // 设置标题
        this.setTag("我的预约");
        // The ids looked up in onCreate must exist in this layout; findViewById returns null for a
        // missing id, and the first setText or setOnClickListener on it then fails.
        this.setLayoutName("nt_booking_v2_mybooking_cancel_settlement_card01");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // 获得控件
        this.businessType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        this.accountType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        this.cardType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        this.marriageStatus = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        this.degree = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
        this.profession = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
        this.homeAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        this.homeZipcode = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        this.organizationAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        this.organizationZipcode = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        this.pledgeAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));
        this.periodValidity = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        this.branchName = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
        this.bookingDate = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
        this.bookingTime = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        this.bookingNumber = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_number"));
        this.overdueLabel = (TextView) activity.findViewById(ResourceUtil2.getId("tv_overdue"));
        // The overdue label is hidden here and showData never touches it, so it stays hidden for
        // the life of the page.
        this.overdueLabel.setVisibility(View.GONE);
        this.mobilePhone = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_mobile_phone"));
        this.okButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_ok"));

        // 绑定各种事件监听器
        this.bindClickListeners();

        // 数据处理
        this.showData();
    }

    /**
     * 绑定各种事件监听器
     */
    private void bindClickListeners() {
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.okButton)) {
            // 确定
            ToastUtil.showProgress("正在通讯");
            // The query is keyed by bookingData.getName(); the callback's result object is never
            // read, only whether an exception came back.
            MyBookingController.getInstance().queryBookings(this.bookingData.getName(), new FrameworkCallbacks.FieldListener() {

                @Override
                public void onResult(Object result, final FrameworkException exception) {
                    // All handling is posted to mainHandler so the progress, toast and login calls
                    // run on that handler's thread, whatever thread delivered onResult.
                    CancelBookedFinanceCardView.this.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Closes the progress shown before the query on every path, before the
                            // outcome is examined.
                            ToastUtil.hideProgress();
                            // A null exception is the success path, which calls
                            // MyBookingController.showProgress with the application context.
                            if (exception != null) {
                                // 失败
                                if (exception instanceof BusinessException) {
                                    // 强制登录
                                    BusinessException be = (BusinessException) exception;
                                    // The business error code is passed to SsoController.login,
                                    // and nothing more happens until LoginCallback.onComplete
                                    // runs.
                                    SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {

                                        @Override
                                        public void onComplete() {
                                            // A successful login repeats the whole click through
                                            // performClick, which shows the progress again and
                                            // resends the same query; if the user is still logged
                                            // out, the flow ends with no message.
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                // 登录成功
                                                CancelBookedFinanceCardView.this.okButton.performClick();
                                            }

                                        }
                                    });
                                } else {
                                    // Any other failure is logged under this page's tag and its
                                    // message is shown as a toast; no retry follows unless the
                                    // user presses OK again.
                                    Logger.logError("CancelBookedFinanceCard", exception.getMessage(), exception);
                                    ToastUtil.showToast(exception.getMessage());
                                }
                            } else {
                                // 成功
                                MyBookingController.getInstance().showProgress(AppContext.getInstance().getContext());
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    /**
     * Only a non-null event replaces bookingData, so a null event keeps the previous record; a
     * non-null event that is not a CustomerInfo throws ClassCastException at the cast.
     */
    @Override
    public void onEvent(Object event) {
        if (event != null) {
            this.bookingData = (CustomerInfo) event;
        }
    }

    /**
     * 填充数据
     */
    private void showData() {
        // Without a record the widgets keep whatever text the layout gives them.
        if (this.bookingData != null) {
            this.businessType.setText(this.bookingData.getNickname());
            this.accountType.setText(this.bookingData.getLevel());
            // The card type line is fixed text and does not come from the record.
            this.cardType.setText("结算通准贷记卡");
            this.marriageStatus.setText(this.bookingData.getFax());
            this.degree.setText(this.bookingData.getCity());
            this.profession.setText(this.bookingData.getRemark());
            // Home address is the watcher text followed by the formatted district, shown as is
            // with no "-" fallback, unlike the work address below.
            this.homeAddress.setText(this.bookingData.getDotWatcher().getText()
                                     + CardNoFormatter.formatAddress(this.bookingData.getDistrict()));
            this.homeZipcode.setText(this.bookingData.getCountry());
            // The trimmed parts are joined before the empty test, so "-" appears only when both
            // are blank: watcher text "  " and a formatted address of "" join to "", which is
            // empty. When either part has content, the untrimmed pieces are shown.
            if (TextUtils.isEmpty(this.bookingData.getAmountWatcher().getText().trim()
                                  + CardNoFormatter.formatAddress(this.bookingData.getLanguage()).trim())) {
                this.organizationAddress.setText("-");
            } else {
                this.organizationAddress.setText(this.bookingData.getAmountWatcher().getText()
                                                 + CardNoFormatter.formatAddress(this.bookingData.getLanguage()));
            }
            // getHobby() must not be null because trim is called on it; a blank value such as "  "
            // shows "-".
            if (TextUtils.isEmpty(this.bookingData.getHobby().trim())) {
                this.organizationZipcode.setText("-");
            } else {
                this.organizationZipcode.setText(this.bookingData.getHobby());
            }
            // The statement address line shows the dictionary name looked up from
            // getServiceCode(), not an address string.
            String statementMailFlagName = DictionaryManager.getInstance().getStatementMailFlagName(this.bookingData
                    .getServiceCode());
            this.pledgeAddress.setText(statementMailFlagName);
            this.periodValidity.setText(this.bookingData.getCompany());
            this.branchName.setText(this.bookingData.getNation());
            this.bookingDate.setText(CardNoFormatter.formatDate(this.bookingData.getBirthDate(), "yyyy/MM/dd"));
            // Start and end are each formatted as HH:mm and joined with a hyphen, giving a range
            // such as 09:00-10:30.
            this.bookingTime.setText(CardNoFormatter.formatDate(this.bookingData.getIssueDate(), "HH:mm") + "-"
                                     + CardNoFormatter.formatDate(this.bookingData.getExpireDate(), "HH:mm"));
            this.bookingNumber.setText(this.bookingData.getMobile());
            // The mobile number is passed through CardNoFormatter.formatMobile before display.
            String mobileStr = CardNoFormatter.formatMobile(this.bookingData.getStreet());
            this.mobilePhone.setText(mobileStr);
        }
    }
}
