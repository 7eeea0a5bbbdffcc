/*
 * Shows the large-withdrawal booking built on the previous screen so the user can confirm it. The
 * BookingSummary arrives through onEvent, and fillDetails copies it into the text views during
 * onCreate. When it is null, the fields stay as the layout left them. Pressing OK sends the
 * summary to queryDetailAsync. The result is posted to mainHandler and then either opens the
 * selection page with the response map plus the account alias, or handles the error. A
 * BusinessException starts a login that replays the click once logged in; any other exception is
 * logged and shown as a toast.
 */
package com.symetor.mbs.booking_v2.view.withdraw;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.router.BookingFlowController;
import com.solvodor.framework.FrameworkCallbacks.FieldListener;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.service.SsoController.LoginCallback;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 大额取款2<br/>
 * 预约信息确认<br/>
 * 
 */
public class LargeWithdrawConfirmView extends BaseFragment implements
        View.OnClickListener {

    public LargeWithdrawConfirmView() {
        setTag("预约取款");
        setLayoutName("nt_booking_v2_large_withdraw_02");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // 控件
        accountText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvAccount"));
        subAccountText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvSubAccount"));
        bookingDateText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvBookingDate"));
        branchText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvBranchName"));
        amountText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvAmount"));
        okButton = (Button) activity.findViewById(ResourceUtil2
                .getViewId("btn_ok"));
        // 按钮相关
        okButton.setOnClickListener(this);

        // onPostInit runs before fillDetails and does nothing at present.
        onPostInit();
        // 显示详细信息
        fillDetails();
    }

    /**
     * 后置初始化，当前无处理。
     */
    private void onPostInit() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        // 点击确定，请求预约详情信息，请求成功后跳转签约选择界面
        if (v.equals(okButton)) {
            // The progress dialog opened here is hidden first thing in the posted callback, so
            // both the success and the error paths close it.
            ToastUtil.showProgress("正在通讯");
            // 请求成功跳转签约选择界面
            BookingFacade.getInstance().queryDetailAsync(bookingRequest,
                    new FieldListener() {
                        @Override
                        public void onResult(final Object msg,
                                final FrameworkException e) {
                            // The result is posted to mainHandler so that the toasts, the login
                            // and the navigation run on that handler's thread, not on the thread
                            // that delivered the result.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.hideProgress();
                                    if (e != null) {
                                        // 处理异常
                                        if (e instanceof BusinessException) {
                                            // 需要重新登录
                                            final BusinessException e1 = (BusinessException) e;
                                            // The login receives the business error code. The OK
                                            // click is replayed only if isLoggedIn is true
                                            // afterwards, so an abandoned login leaves the screen
                                            // unchanged.
                                            SsoController
                                                    .getInstance()
                                                    .login(e1.getCode(),
                                                            new LoginCallback() {
                                                                @Override
                                                                public void onComplete() {
                                                                    if (SsoController
                                                                            .getInstance()
                                                                            .isLoggedIn()) {
                                                                        okButton.performClick();
                                                                    }
                                                                }
                                                            });
                                        } else {
                                            Logger.error(TAG, e.getMessage(), e);
                                            ToastUtil.showToast(e.getMessage());
                                        }
                                    } else {
                                        // 跳转签约选择界面
                                        HashMap map = (HashMap) msg;
                                        map.put("alias", bookingRequest
                                                .getMeta().getAlias());
                                        BookingFlowController.getInstance()
                                                .showSelectPage(
                                                        AppContext.getInstance().getCurrent(),
                                                        map);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // No cleanup beyond the base class.
        super.onDestroy(activity);
    }

    @Override
    public void onEvent(Object data) {
        // 接收请求对象
        bookingRequest = (BookingSummary) data;
    }

    /**
     * 将收集到的预约信息进行展示
     */
    private void fillDetails() {

        if (bookingRequest != null) {
            accountText.setText(bookingRequest.getMeta().getAlias());
            subAccountText.setText(bookingRequest.getSubAccountDesc());
            // The booking date is stored as yyyyMMdd and shown as yyyy/MM/dd.
            bookingDateText.setText(CardNoFormatter.formatDate(
                    CardNoFormatter.parseDate(bookingRequest.getBookingDate(), "yyyyMMdd"),
                    "yyyy/MM/dd"));
            branchText.setText(bookingRequest.getBranchName());
            // The amount string is parsed as a double and shown with thousands grouping and
            // exactly two decimals. For example, "1234567.5" becomes "1,234,567.50" and "0.5"
            // becomes "0.50".
            amountText.setText(new DecimalFormat("###,##0.00")
                    .format(Double.valueOf(bookingRequest.getAmount())));
        }
    }

    /* 视图组件 */
    private TextView accountText;// 取款账户
    private TextView subAccountText;// 子账户
    private TextView bookingDateText;// 预约日期
    private TextView branchText;// 网点名称
    private TextView amountText;// 取款金额

    private Button okButton;// 确定

    /* 数据 */
    private static final String TAG = "LargeWithdraw02";

    private BookingSummary bookingRequest;// 保存界面输入的所有数据的结构
}
