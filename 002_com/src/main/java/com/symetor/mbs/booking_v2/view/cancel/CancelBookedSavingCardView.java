/*
 * Shows one booked savings-card record held as a TradeRecord in cardData and lets the user confirm
 * it. The record must reach onEvent before onCreate, because onCreate calls showData once and
 * nothing redraws later. Pressing OK sends a query keyed by getPayeeName(), and the reply is
 * handled on mainHandler. Success calls MyBookingController.showProgress, and a BusinessException
 * triggers a login through SsoController that repeats the click after a successful login. Any
 * other failure is logged and toasted.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.TradeRecord;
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
 * 我的预约：已预约储蓄卡详情页面
 */
public class CancelBookedSavingCardView extends BaseFragment implements View.OnClickListener {

    /**
     * 业务类型
     */
    private TextView businessType;

    /**
     * 账户类型
     */
    private TextView accountType;

    /**
     * 手机号码
     */
    private TextView phoneNum;

    /**
     * 渠道
     */
    private TextView channel;

    /**
     * 有效期
     */
    private TextView validityDay;

    /**
     * 预约网点
     */
    private TextView branchName;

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
     * 手机号码
     */
    private TextView mobilePhone;

    /**
     * 确定按钮
     */
    private Button okButton;

    /**
     * Holds the record from onEvent; both showData and onClick read it, the latter to build the
     * query key.
     */
    private TradeRecord cardData; // 储蓄卡数据

    /**
     * 构造函数
     */
    public CancelBookedSavingCardView() {
        super();
        // 设置标题
        this.setTag("我的预约");
        this.setLayoutName("nt_booking_v2_mybooking_cancel_saving_card");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // 获得控件
        this.businessType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        this.accountType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        this.phoneNum = (TextView) activity.findViewById(ResourceUtil2.getId("phone_num"));
        this.channel = (TextView) activity.findViewById(ResourceUtil2.getId("channel"));
        this.validityDay = (TextView) activity.findViewById(ResourceUtil2.getId("validity_day"));
        this.branchName = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
        this.bookingDate = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
        this.bookingTime = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        this.bookingNumber = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_number"));
        this.mobilePhone = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_mobile_phone"));
        // The OK button uses the btnOk id in this layout and is the only view wired to onClick.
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
            // The query key is getPayeeName(), and the callback's result object is ignored.
            MyBookingController.getInstance().queryBookings(this.cardData.getPayeeName(), new FrameworkCallbacks.FieldListener() {

                @Override
                public void onResult(Object result, final FrameworkException exception) {
                    // Posted to mainHandler so hiding the progress, toasting and starting the
                    // login run on that handler's thread.
                    CancelBookedSavingCardView.this.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Always hides the progress opened in onClick before branching on the
                            // outcome.
                            ToastUtil.hideProgress();
                            if (exception != null) {
                                // 失败
                                if (exception instanceof BusinessException) {
                                    // 强制登录
                                    BusinessException be = (BusinessException) exception;
                                    // login gets the business error code. If isLoggedIn is true
                                    // afterwards, performClick reruns onClick, which shows
                                    // progress and sends the same query again; otherwise nothing
                                    // follows.
                                    SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {

                                        @Override
                                        public void onComplete() {
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                // 登录成功
                                                CancelBookedSavingCardView.this.okButton.performClick();
                                            }

                                        }
                                    });
                                } else {
                                    // Other failures are logged under this page's tag and shown as
                                    // a toast; the user must press OK again to retry.
                                    Logger.logError("CancelBookedSavingCard", exception.getMessage(), exception);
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
        // Null events leave cardData unchanged, and a non-null event that is not a TradeRecord
        // throws ClassCastException.
        if (event != null) {
            this.cardData = (TradeRecord) event;
        }
    }

    /**
     * 填充数据
     */
    private void showData() {
        // Without a record the widgets keep their layout text.
        if (this.cardData != null) {
            this.accountType.setText(this.cardData.getStatus());
            this.businessType.setText(this.cardData.getCardNo());
            // Both phone lines go through formatMobile: phoneNum uses getChannel() and mobilePhone
            // uses getSerialNo().
            this.phoneNum.setText(CardNoFormatter.formatMobile(this.cardData.getChannel()));
            this.channel.setText(this.cardData.getBankCode());
            this.validityDay.setText(this.cardData.getExtra());
            this.branchName.setText(this.cardData.getAccountType());
            // The booking date is getCreateTime() formatted with the yyyy/MM/dd pattern.
            this.bookingDate.setText(CardNoFormatter.formatDate(this.cardData.getCreateTime(), "yyyy/MM/dd"));
            // The time slot joins the HH:mm forms of getUpdateTime() and getExpireTime() with a
            // hyphen, giving text like 09:00-10:30.
            this.bookingTime.setText(CardNoFormatter.formatDate(this.cardData.getUpdateTime(), "HH:mm") + "-"
                                     + CardNoFormatter.formatDate(this.cardData.getExpireTime(), "HH:mm"));
            this.bookingNumber.setText(this.cardData.getPhoneNo());
            this.mobilePhone.setText(CardNoFormatter.formatMobile(this.cardData.getSerialNo()));
        }
    }
}
