/*
 * Acts as the singleton entry point for payment screens and requests: showing a fee record,
 * entering a pay account, opening account payment (logging in first when no user is set), binding
 * an account, paying through a net-bank model, opening an account and refreshing it. The request
 * methods share the PaymentSession from AccountHolder and store inputs as session attributes. They
 * build a PaymentFlow through PaymentSessionFactory where needed and show the loading indicator
 * before passing work to PaymentRequestManager with callback objects that carry the context.
 * Static package helpers expose the private credit-card check and the log tag.
 */
package com.solvodor.business.life.payment.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.business.life.payment.flow.PaymentSessionFactory;
import com.solvodor.business.life.payment.model.PaymentRecord;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.business.life.payment.view.AccountInputView;
import com.solvodor.business.life.payment.view.DetailView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.mobilepayment.ysh.myfee.MyFeeRecordDetailActivity;

/**
 * Payment service.
 */
public class PaymentService {

    private static final String TAG = PaymentService.class.getSimpleName();

    private static PaymentService instance = null;

    /**
     * Bridges package classes to the private isCreditCard check.
     */
    static boolean isCreditCard(PaymentService service, NetBankResult.NY0001Model model) {
        return service.isCreditCard(model);
    }

    static String getTag() {
        return TAG;
    }

    private PaymentService() {
    }

    /**
     * Lazily creates one instance; synchronization keeps concurrent first calls from creating two.
     */
    public static synchronized PaymentService getInstance() {
        if (instance == null)
            instance = new PaymentService();
        return instance;
    }

    /**
     * 显示详单
     *
     * @param context
     * @param record
     */
    public void showFeeRecord(Context context, PaymentRecord record) {
        // A record carrying a fee record opens MyFeeRecordDetailActivity with the month and fee
        // record as extras; otherwise the record is shown in a DetailView page.
        if (record.getFeeRecord() != null) {
            Intent intent = new Intent(context, MyFeeRecordDetailActivity.class);
            intent.putExtra("my_fee_month", record.getMonth());
            intent.putExtra("my_fee_record", record.getFeeRecord());
            context.startActivity(intent);
        } else {
            DetailView detailView = new DetailView(record);
            ActivityManager2.getInstance().openPage(context, detailView);
        }
    }

    public void showPayAccount(Context context, String bizType) {
        AccountInputView accountInputView = new AccountInputView(bizType, "付款账号");
        ActivityManager2.getInstance().openPage(context, accountInputView);
    }

    public void openAccountPayment(Context context) {
        if (AppContext.getInstance().getUser() == null) {
            // With no logged-in user, an SSO login runs first and its callback receives this
            // service and the context to continue.
            SsoController.getInstance().login("000", new AccountPaymentLoginCallback(this, context));
        } else {
            AccountHolder.getInstance().setPayMode(PaymentSession.PayMode.MOBILE);
            // The previous biz type is read before setBizType("6") overwrites it, so the detail
            // query and the log lines use the old value, not "6".
            String accountType = AccountHolder.getInstance().getBizType();
            Logger.debug(TAG, "accountType[" + accountType + "]");
            AccountHolder.getInstance().setBizType("6");
            ToastUtil.showLoading();
            Logger.debug(TAG, "accountType[" + accountType + "]");
            PaymentRequestManager.getInstance().queryPaymentDetail(new PaymentDetailCallback(this, context), accountType);
            Logger.debug(TAG, "accountType[" + accountType + "]");
        }
    }

    public void bindAccount(Context context, String account, String last4No, String extracode) {
        // These checks test only emptiness and length: the phone suffix must be exactly 4
        // characters and the extra code exactly 5. Each failure shows a message and returns before
        // the session is touched.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showMessage("请输入付款账号！");
            return;
        }
        if (TextUtils.isEmpty(last4No) || last4No.length() != 4) {
            ToastUtil.showMessage("请输入手机号码后4位！");
            return;
        }
        if (TextUtils.isEmpty(extracode) || extracode.length() != 5) {
            ToastUtil.showMessage("请输入正确的附加码！");
            return;
        }
        PaymentSession paymentSession = AccountHolder.getInstance();
        PaymentFlow paymentFlow = null;
        try {
            // The flow is built before the inputs are stored, so a factory failure leaves the
            // session attributes unchanged.
            paymentFlow = PaymentSessionFactory.create(paymentSession);
        } catch (FrameworkException e) {
            ToastUtil.showMessage(e.getMessage());
            return;
        }
        paymentSession.setAttribute("account", account);
        paymentSession.setAttribute("last4No", last4No);
        paymentSession.setAttribute("extracode", extracode);
        ToastUtil.showLoading();
        // The flow and the session attributes set above are passed to cancelBill, and the listener
        // gets the session and context for the result.
        PaymentRequestManager.getInstance().cancelBill(paymentFlow,
                new BindAccountResultListener(this, paymentSession, context));

    }


    public void payWithNetBank(Context context, NetBankResult.NY0001Model model) {
        if (model == null) {
            ToastUtil.showMessage("账户无效！");
            return;
        }
        PaymentSession paymentSession = AccountHolder.getInstance();
        // The model is stored under its class name; refreshAccount reads it back under the same
        // key. These attributes are written before the flow is created, so they stay in the
        // session even if creation fails.
        paymentSession.setAttribute(NetBankResult.NY0001Model.class.getName(), model);
        paymentSession.setAttribute("account", model.accountNo);
        PaymentFlow paymentFlow = null;
        try {
            paymentFlow = PaymentSessionFactory.create(paymentSession);
        } catch (FrameworkException e) {
            ToastUtil.showMessage(e.getMessage());
            return;
        }
        ToastUtil.showLoading();
        PaymentRequestManager.getInstance().submit(
                new NetBankPayTask(this, new NetBankPayCallback(this, model, context), model, context, paymentFlow,
                        paymentSession));
    }

    public void openAccount(Context context) {
        // Loading is shown before the factory call, which is why the failure branch hides it
        // again.
        ToastUtil.showLoading();
        try {
            PaymentFlow paymentFlow = PaymentSessionFactory.create(AccountHolder.getInstance());
            PaymentRequestManager.getInstance().refundBill(paymentFlow, new OpenAccountCallback(this, context));
        } catch (FrameworkException e) {
            ToastUtil.hideLoading();
            Logger.error(TAG, "Failed to open account payment", e);
            ToastUtil.showMessage(e.getMessage());
        }
    }

    public void refreshAccount(Context context, String bizType, String bizNo) {
        PaymentSession paymentSession = AccountHolder.getInstance();
        // Null unless an earlier payWithNetBank call stored a model; the value is passed on to the
        // task unchecked.
        NetBankResult.NY0001Model model = (NetBankResult.NY0001Model) paymentSession.getAttribute(
                NetBankResult.NY0001Model.class.getName());
        ToastUtil.showLoading();
        PaymentRequestManager.getInstance().submit(
                new RefreshAccountTask(this, new RefreshAccountCallback(this, context), context, model, paymentSession, bizNo,
                        bizType));
    }

    /**
     * Returns true only when channelNo is exactly "C". "N", any other value, an empty channel or a
     * null model all give false.
     */
    private boolean isCreditCard(NetBankResult.NY0001Model model) {
        boolean creditCard = false;
        if (model != null && !TextUtils.isEmpty(model.channelNo)) {
            if ("C".equals(model.channelNo)) {
                creditCard = true;
            } else if ("N".equals(model.channelNo)) {
                creditCard = false;
            }
        }
        return creditCard;
    }
}
