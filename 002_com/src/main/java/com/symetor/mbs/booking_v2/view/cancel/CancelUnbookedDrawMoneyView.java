/*
 * Shows a booked manual cash withdrawal as read-only text, with an OK button. A BookingRecord has
 * to reach onEvent before onCreate, since onCreate binds the views and fills them from it only
 * once. Pressing OK queries bookings by the record's booking id through MyBookingController.
 * Success opens the controller's progress screen on the current activity; a BusinessException
 * triggers SSO login and then a replayed click when logged in; other errors are logged and
 * toasted.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.BookingRecord;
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
 * @Description 预约人工取款
 */
public class CancelUnbookedDrawMoneyView extends BaseFragment implements View.OnClickListener {

    /**
     * Bound by id in onCreate and filled one to one from BookingRecord getters in fillData.
     */
    private TextView businessType /*业务类型*/, branchName /*预约网点*/, amount /*预约金额*/, bookingDate /*预约日期*/, account /*交易账号*/, childAccount/*取款账户*/, status /*预约状态*/;
    private Button okButton;

    /**
     * Holds the last non-null onEvent payload; fillData reads it, and onClick uses its booking id
     * as the query key.
     */
    private BookingRecord bookingInfo;

    public CancelUnbookedDrawMoneyView() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_mybooking_cancel_drawmoney");
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        businessType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        branchName = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
        amount = (TextView) activity.findViewById(ResourceUtil2.getId("tv_amount"));
        bookingDate = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date1"));
        account = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account"));
        childAccount = (TextView) activity.findViewById(ResourceUtil2.getId("child_account"));
        status = (TextView) activity.findViewById(ResourceUtil2.getId("status"));

        // The textView1 label and the ll_mybooking_message row are both hidden on this screen.
        activity.findViewById(ResourceUtil2.getId("textView1")).setVisibility(View.GONE);

        activity.findViewById(ResourceUtil2.getId("ll_mybooking_message")).setVisibility(View.GONE);
        // This layout's button id is btnOk, not btn_ok as on the settlement card screen.
        okButton = (Button) activity.findViewById(ResourceUtil2.getId("btnOk"));
        bindClickListener();
        // A single fill pass; a record delivered after onCreate is stored but not drawn.
        fillData();
    }

    private void bindClickListener() {
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            ToastUtil.showLoading("正在通讯");
            // Keyed by booking id; the returned object is ignored, and only the exception decides
            // the outcome.
            MyBookingController.getInstance().queryBookings(bookingInfo.getBookingId(), new FrameworkCallbacks.FieldListener() {
                @Override
                public void onResult(Object o, final FrameworkException e) {
                    // The result is posted to mainHandler, so the loader, toasts and navigation
                    // run through that handler rather than on the callback's thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.hideLoading();
                            if (e != null) {
                                if (e instanceof BusinessException) {
                                    // The error code goes to SSO login; the click is replayed only
                                    // if login leaves the session logged in, and otherwise nothing
                                    // further happens.
                                    BusinessException be = (BusinessException) e;
                                    //重新登录
                                    SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {
                                        @Override
                                        public void onComplete() {
                                            //登录后重试请求
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                // Re-entering onClick shows the loader again and
                                                // resends the query with the same booking id.
                                                okButton.performClick();
                                            }
                                        }
                                    });
                                } else {
                                    // Non-business failures are logged under this tag and toasted,
                                    // with no retry.
                                    Logger.error("CancelUnbookedLargeWithdraw", e.getMessage(), e);
                                    ToastUtil.showToast(e.getMessage());
                                }
                            } else {
                                // Navigation targets the activity AppContext reports as current at
                                // this moment.
                                MyBookingController.getInstance().showProgress(AppContext.getInstance().getCurrentActivity());
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onEvent(final Object userData) {
        // A null payload is ignored, so an earlier record stays in place; a non-null payload of
        // another type throws ClassCastException.
        if (userData != null) {
            bookingInfo = (BookingRecord) userData;

        }
    }

    /**
     * Does nothing until bookingInfo is set.
     */
    private void fillData() {
        if (bookingInfo != null) {
            businessType.setText(bookingInfo.getBusinessType());
            account.setText(bookingInfo.getAccount());
            childAccount.setText(bookingInfo.getChildAccount());
            amount.setText(bookingInfo.getAmount());
            // Only the date is reformatted, to the yyyy/MM/dd pattern through CardNoFormatter; the
            // amount and status are shown exactly as the record holds them.
            bookingDate.setText(CardNoFormatter.formatDate(bookingInfo.getBookingDate(), "yyyy/MM/dd"));
            branchName.setText(bookingInfo.getBranchName());
            status.setText(bookingInfo.getStatus());
        }
    }
}
