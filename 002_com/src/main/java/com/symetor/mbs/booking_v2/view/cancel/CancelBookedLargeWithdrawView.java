/*
 * Shows one booked large-withdrawal record held as a BookingRecord and lets the user confirm it.
 * onEvent stores the record, and onCreate binds the widgets and fills them once through showData.
 * The OK button sends a query keyed by getBookingNo(), and the reply is handled on mainHandler. A
 * BusinessException leads to a login through SsoController that repeats the click when the user
 * ends up logged in. Other failures are logged and toasted, and success calls
 * MyBookingController.showProgress.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.BookingRecord;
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
 * 我的预约：已预约大额取款详情页面
 */
public class CancelBookedLargeWithdrawView extends BaseFragment implements View.OnClickListener {

    /**
     * 业务类型
     */
    private TextView businessType;

    /**
     * 账号
     */
    private TextView account;

    /**
     * 子账户
     */
    private TextView childAccount;

    /**
     * 金额
     */
    private TextView amount;

    /**
     * 预约日期
     */
    private TextView bookingDate1;

    /**
     * 预约网点
     */
    private TextView branchName;

    /**
     * 状态
     */
    private TextView status;

    /**
     * 预约网点2
     */
    private TextView branchName2;

    /**
     * 预约日期2
     */
    private TextView bookingDate2;

    /**
     * 预约时间
     */
    private TextView bookingTime;

    /**
     * 预约号码
     */
    private TextView bookingNumber;

    /**
     * 手机号码
     */
    private TextView mobilePhone;

    /**
     * 确定按钮
     */
    private Button okButton;

    /**
     * Filled by onEvent and read by showData and onClick; onClick uses it to build the query, so a
     * record must have been delivered first.
     */
    private BookingRecord bookingData; // 已预约记录

    /**
     * 构造函数
     */
    public CancelBookedLargeWithdrawView() {
        super();
        // 设置标题
        this.setTag("我的预约");
        // This layout supplies the ids used in onCreate; its OK button id is btnOk, not the btn_ok
        // used by the finance card pages.
        this.setLayoutName("nt_booking_v2_mybooking_cancel_drawmoney");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // 获得控件
        this.businessType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        this.account = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account"));
        this.childAccount = (TextView) activity.findViewById(ResourceUtil2.getId("child_account"));
        this.amount = (TextView) activity.findViewById(ResourceUtil2.getId("tv_amount"));
        this.bookingDate1 = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date1"));
        this.branchName = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
        this.status = (TextView) activity.findViewById(ResourceUtil2.getId("status"));
        this.branchName2 = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name2"));
        this.bookingDate2 = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date2"));
        this.bookingTime = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        this.bookingNumber = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_number"));
        this.mobilePhone = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_mobile_phone"));
        // The button found here is the only view given a listener, and onClick ignores clicks from
        // any other view.
        this.okButton = (Button) activity.findViewById(ResourceUtil2.getId("btnOk"));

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
            // Keyed by getBookingNo(); the result object passed back is never inspected.
            MyBookingController.getInstance().queryBookings(this.bookingData.getBookingNo(), new FrameworkCallbacks.FieldListener() {

                @Override
                public void onResult(Object result, final FrameworkException exception) {
                    // Posting to mainHandler keeps the progress, toast and login work on that
                    // handler's thread regardless of where onResult is called.
                    CancelBookedLargeWithdrawView.this.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.hideProgress();
                            if (exception != null) {
                                // 失败
                                if (exception instanceof BusinessException) {
                                    // 强制登录
                                    BusinessException be = (BusinessException) exception;
                                    // The business error code drives SsoController.login. On
                                    // completion the page checks isLoggedIn and, if true,
                                    // performClick resubmits the same query with a fresh progress
                                    // dialog; a login that leaves the user logged out ends the
                                    // flow with no message.
                                    SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {

                                        @Override
                                        public void onComplete() {
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                // 登录成功
                                                CancelBookedLargeWithdrawView.this.okButton.performClick();
                                            }

                                        }
                                    });
                                } else {
                                    // Non-business failures are logged with this page's tag and
                                    // toasted, with no automatic retry.
                                    Logger.logError("CancelBookedLargeWithdraw", exception.getMessage(), exception);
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
    public void onEvent(Object event) {
        // Null events are ignored, keeping the earlier record, and a non-null event of another
        // type fails the cast with ClassCastException. showData runs only in onCreate, so an event
        // arriving later is stored but not displayed.
        if (event != null) {
            this.bookingData = (BookingRecord) event;
        }
    }

    /**
     * 填充数据
     */
    private void showData() {
        // With no record the widgets keep their layout text.
        if (this.bookingData != null) {
            this.businessType.setText(this.bookingData.getBusinessType());
            this.account.setText(this.bookingData.getAccount());
            this.childAccount.setText(this.bookingData.getChildAccount());
            this.amount.setText(this.bookingData.getAmount());
            this.bookingDate1.setText(CardNoFormatter.formatDate(this.bookingData.getBookingDate(), "yyyy/MM/dd"));
            // Branch name and booking date are each shown twice, in branchName/branchName2 and
            // bookingDate1/bookingDate2, from the same getters and the same yyyy/MM/dd pattern.
            this.branchName.setText(this.bookingData.getBranchName());
            this.status.setText(this.bookingData.getStatus());
            this.branchName2.setText(this.bookingData.getBranchName());
            this.bookingDate2.setText(CardNoFormatter.formatDate(this.bookingData.getBookingDate(), "yyyy/MM/dd"));
            // Two HH:mm times are joined by a hyphen, e.g. 09:00-10:30 for a start of 09:00 and an
            // end of 10:30.
            this.bookingTime.setText(CardNoFormatter.formatDate(this.bookingData.getStartTime(), "HH:mm") + "-"
                + CardNoFormatter.formatDate(this.bookingData.getEndTime(), "HH:mm"));
            this.bookingNumber.setText(this.bookingData.getBookingNumber());
            // The mobile number goes through CardNoFormatter.formatMobile before display.
            this.mobilePhone.setText(CardNoFormatter.formatMobile(this.bookingData.getMobilePhone()));
        }
    }
}
