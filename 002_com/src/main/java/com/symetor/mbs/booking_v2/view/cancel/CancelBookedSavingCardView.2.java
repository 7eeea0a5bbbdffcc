package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

/**
 * @Description 已预约储蓄卡
 */
public class CancelBookedSavingCardView extends BaseFragment implements View.OnClickListener {

    private TextView businessType /*业务类型*/, accountType /*账号类型*/, phoneNum /*手机号码*/, channel /* 渠道*/,
            validityDay /* 有效期*/, status /* 预约状态*/;
    private Button okButton;
    /**
     * Filled by onEvent and read both by fillData and by onClick.
     */
    private TradeRecord tradeRecord;

    public CancelBookedSavingCardView() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_mybooking_cancel_saving_card");
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        businessType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        accountType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        phoneNum = (TextView) activity.findViewById(ResourceUtil2.getId("phone_num"));
        channel = (TextView) activity.findViewById(ResourceUtil2.getId("channel"));
        validityDay = (TextView) activity.findViewById(ResourceUtil2.getId("validity_day"));
        status = (TextView) activity.findViewById(ResourceUtil2.getId("tv_status"));

        activity.findViewById(ResourceUtil2.getId("textView1")).setVisibility(View.GONE);
        activity.findViewById(ResourceUtil2.getId("ll_mybooking_message")).setVisibility(View.GONE);
        okButton = (Button) activity.findViewById(ResourceUtil2.getId("btnOk"));
        bindClickListener();
        // fillData only shows data if onEvent ran before onCreate; a record delivered later is not
        // drawn until the fragment is created again.
        fillData();
    }

    private void bindClickListener() {
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            ToastUtil.showLoading("正在通讯");
            // tradeRecord has no null check here, so a click with no record delivered throws a
            // NullPointerException.
            MyBookingController.getInstance().queryBookings(tradeRecord.getPayeeName(), new FrameworkCallbacks.FieldListener() {
                @Override
                public void onResult(Object o, final FrameworkException e) {
                    // The result is handled on the main thread through mainHandler because the
                    // callback thread is not guaranteed.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.hideLoading();
                            if (e != null) {
                                if (e instanceof BusinessException) {
                                    BusinessException be = (BusinessException) e;
                                    //重新登录
                                    SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {
                                        @Override
                                        public void onComplete() {
                                            //登录后重试请求
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                // After a successful login the button is clicked
                                                // again to resend the same request; a failed login
                                                // ends silently.
                                                okButton.performClick();
                                            }
                                        }
                                    });
                                } else {
                                    // Any failure that is not a BusinessException is logged and
                                    // its message shown as a toast, and nothing is retried.
                                    Logger.error("CancelUnbookedSavingCard", e.getMessage(), e);
                                    ToastUtil.showToast(e.getMessage());
                                }
                            } else {
                                // Progress is shown on whatever activity is current when the reply
                                // arrives, not on the activity passed to onCreate.
                                MyBookingController.getInstance().showProgress(AppContext.getInstance().getCurrentActivity());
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
    public void onEvent(final Object userData) {
        // Null events are skipped so an earlier record is kept.
        if (userData != null) {
            tradeRecord = (TradeRecord) userData;
        }
    }

    private void fillData() {
        if (tradeRecord != null) {
            businessType.setText(tradeRecord.getCardNo());
            accountType.setText(tradeRecord.getStatus());
            // The value is passed through formatPhoneNumber before display; the other fields are
            // shown exactly as stored.
            phoneNum.setText(CardNoFormatter.formatPhoneNumber(tradeRecord.getChannel()));
            channel.setText(tradeRecord.getBankCode());
            validityDay.setText(tradeRecord.getExtra());
            status.setText(tradeRecord.getReserved());
        }
    }

}
