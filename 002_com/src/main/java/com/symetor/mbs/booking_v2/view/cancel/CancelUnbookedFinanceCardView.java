/*
 * Shows the details of an unbooked finance-card record, held as a BookingDetail, and lets the user
 * confirm it through MyBookingController. onEvent stores the record. onCreate binds the widgets,
 * hides the two booking message views and fills the page once with showData, which shows the
 * remarks row only when the record is enabled. The OK button sends a query keyed by getCode() and
 * handles the reply on mainHandler. A BusinessException starts a login through SsoController that
 * repeats the click when login succeeds, other failures are logged and toasted, and success calls
 * MyBookingController.showProgress.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingDetail;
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
 * 我的预约：未预约理财卡详情页面
 */
public class CancelUnbookedFinanceCardView extends BaseFragment implements View.OnClickListener {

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
     * 备注
     */
    private TextView remarks;

    /**
     * 备注行（用于显示/隐藏）
     */
    private RelativeLayout remarksLayout;

    /**
     * 备注相关视图（随备注行显示/隐藏）
     */
    private View remarksView;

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
     * 月收入
     */
    private TextView monthlyPay;

    /**
     * 住宅地址
     */
    private TextView homeAddress;

    /**
     * 住宅地址邮编
     */
    private TextView homeZipcode;

    /**
     * 单位地址
     */
    private TextView organizationAddress;

    /**
     * 单位地址邮编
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
     * 状态
     */
    private TextView status;

    /**
     * 确定按钮
     */
    private Button okButton;

    /**
     * Set by onEvent and read by showData and onClick; onClick builds its query key from it.
     */
    private BookingDetail bookingData; // 明细

    /**
     * 构造函数
     */
    public CancelUnbookedFinanceCardView() {
        super();
        // 设置标题
        this.setTag("我的预约");
        // The ids looked up in onCreate, including the remarks row and the two message views, must
        // exist in this layout; findViewById returns null for a missing id, and the first call on
        // it fails.
        this.setLayoutName("nt_booking_v2_mybooking_cancel_finance_card01");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // 获得控件
        this.businessType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        this.accountType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        this.cardType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        this.remarks = (TextView) activity.findViewById(ResourceUtil2.getId("tvRemarks"));
        this.remarksLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("rlytRemarks"));
        // remarksView is a plain View that showData toggles together with remarksLayout, so both
        // appear or vanish as one.
        this.remarksView = activity.findViewById(ResourceUtil2.getId("vRemarks"));
        this.marriageStatus = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        this.degree = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
        this.profession = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
        this.monthlyPay = (TextView) activity.findViewById(ResourceUtil2.getId("tv_monthly_pay"));
        this.homeAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        this.homeZipcode = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        this.organizationAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        this.organizationZipcode = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        this.pledgeAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));
        this.branchName = (TextView) activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        this.periodValidity = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        this.status = (TextView) activity.findViewById(ResourceUtil2.getId("tv_status"));
        this.okButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_ok"));

        // 绑定各种事件监听器
        this.bindClickListeners();

        // 隐藏提示信息
        activity.findViewById(ResourceUtil2.getId("tv_mybooking_message")).setVisibility(View.GONE);
        // Both message views are hidden unconditionally before showData runs, and nothing on this
        // page shows them again.
        activity.findViewById(ResourceUtil2.getId("ll_mybooking_message")).setVisibility(View.GONE);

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
            // Keyed by getCode(); the result object is not read, only whether an exception came
            // back.
            MyBookingController.getInstance().queryBookings(this.bookingData.getCode(), new FrameworkCallbacks.FieldListener() {

                @Override
                public void onResult(Object result, final FrameworkException exception) {
                    // Posted to mainHandler so the progress, toast and login work run on that
                    // handler's thread, whatever thread delivers onResult.
                    CancelUnbookedFinanceCardView.this.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Hides the progress opened in onClick on every outcome.
                            ToastUtil.hideProgress();
                            // A null exception means success, which calls
                            // MyBookingController.showProgress with the application context.
                            if (exception != null) {
                                // 失败
                                if (exception instanceof BusinessException) {
                                    // 强制登录
                                    BusinessException be = (BusinessException) exception;
                                    // The error code goes to SsoController.login. After
                                    // onComplete, a logged-in user gets performClick, which
                                    // re-enters onClick and sends the same query again with a new
                                    // progress dialog.
                                    SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {

                                        @Override
                                        public void onComplete() {
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                // 登录成功
                                                CancelUnbookedFinanceCardView.this.okButton.performClick();
                                            }

                                        }
                                    });
                                } else {
                                    // Other failures are logged under this page's tag and toasted;
                                    // the user retries by pressing OK again.
                                    Logger.logError("CancelUnbookedFinanceCard", exception.getMessage(), exception);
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

    @Override
    public void onEvent(Object event) {
        // Unlike the booked pages there is no null check here: a null event clears bookingData so
        // showData draws nothing, and an event of another type throws ClassCastException. A record
        // arriving after onCreate is stored but not shown.
        this.bookingData = (BookingDetail) event;
    }

    /**
     * 填充数据
     */
    private void showData() {
        // Without a record every widget keeps its layout text, and the remarks row keeps its
        // layout visibility.
        if (this.bookingData != null) {
            this.businessType.setText(this.bookingData.getBusinessType());
            this.accountType.setText(this.bookingData.getAccountType());
            this.cardType.setText(this.bookingData.getCardType());
            this.marriageStatus.setText(this.bookingData.getMarriageStatus());
            this.degree.setText(this.bookingData.getDegree());
            this.profession.setText(this.bookingData.getProfession());
            this.monthlyPay.setText(this.bookingData.getMonthlyPay());
            // Home address is the getSecondaryAccount() text plus the formatted home address, with
            // no "-" fallback.
            this.homeAddress.setText(this.bookingData.getSecondaryAccount().getText()
                                     + CardNoFormatter.formatAddress(this.bookingData.getHomeAddress()));
            this.homeZipcode.setText(this.bookingData.getHomeZipcode());
            // The trimmed pieces are joined and tested, so "-" shows only if both are blank; for
            // example "  " plus "" gives "". If either has content, the untrimmed pieces are
            // displayed.
            if (TextUtils.isEmpty(this.bookingData.getPrimaryAccount().getText().trim()
                                  + CardNoFormatter.formatAddress(this.bookingData.getOrganizationAddress()).trim())) {
                this.organizationAddress.setText("-");
            } else {
                this.organizationAddress.setText(this.bookingData.getPrimaryAccount().getText()
                                                 + CardNoFormatter.formatAddress(this.bookingData
                                                         .getOrganizationAddress()));
            }
            // getOrganizationZipcode() must be non-null since trim is called on it; "" or "  "
            // shows "-".
            if (TextUtils.isEmpty(this.bookingData.getOrganizationZipcode().trim())) {
                this.organizationZipcode.setText("-");
            } else {
                this.organizationZipcode.setText(this.bookingData.getOrganizationZipcode());
            }
            // The statement address line shows the dictionary name looked up from getComment().
            String statementMailFlagName = DictionaryManager.getInstance().getStatementMailFlagName(this.bookingData
                    .getComment());
            this.pledgeAddress.setText(statementMailFlagName);
            this.branchName.setText(this.bookingData.getBranchName());
            this.periodValidity.setText(this.bookingData.getPeriodValidity());
            this.status.setText(this.bookingData.getStatus());
            // isEnabled decides the remarks row. True fills remarks with getExtraInfo() and shows
            // both row views; false hides both and leaves the remarks text untouched.
            if (this.bookingData.isEnabled()) {
                this.remarks.setText(this.bookingData.getExtraInfo());
                this.remarksLayout.setVisibility(View.VISIBLE);
                this.remarksView.setVisibility(View.VISIBLE);
            } else {
                this.remarksLayout.setVisibility(View.GONE);
                this.remarksView.setVisibility(View.GONE);
            }
        }
    }
}
