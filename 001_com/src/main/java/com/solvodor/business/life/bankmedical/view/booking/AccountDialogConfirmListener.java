/*
 * Handles the confirm button of the booking dialog. It fills the shared PaymentSession from the
 * view's order and chosen account, builds a PaymentFlow from that session, and starts a bill check
 * whose answer goes to AccountConfirmResultCallback. The view only opens this dialog once an
 * account and a patient are set, and the lookups below rely on that.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.business.life.payment.flow.PaymentSessionFactory;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class AccountDialogConfirmListener implements DialogButtonListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTUx");
    }

    final BookingAccountSelectView accountView;

    AccountDialogConfirmListener(BookingAccountSelectView accountView) {
        this.accountView = accountView;
    }

    /**
     * The booking is paid from the account picked: the payment gateway checks the order and the
     * fee is asked for (the booking's flow, p01011_D).
     */
    @Override
    public void onDialogButtonClicked(Dialog dialog) {
        // Dismissed first, so the dialog closes even if building the flow fails.
        dialog.dismiss();
        MedicalOrder order = BookingAccountSelectView.accountRepositoryOf(accountView);
        NetBankResult.NY0001Model account = BookingAccountSelectView.selectedAccountOf(accountView);
        order.setOrderType(account.accountNo);
        PaymentSession session = AccountHolder.getInstance();
        session.setAttribute("bookingForm", order);
        session.setAttribute(NetBankResult.NY0001Model.class.getName(), account);
        session.setCallbackUrl("D");
        session.setPayMode(PaymentSession.PayMode.MOBILE);
        // Amount and order id come from the order's context, and this is the same fee shown in the
        // summary and in the dialog text.
        session.setAmount(order.getContext().getDoctor().getFee());
        session.setOrderId(order.getContext().getOrderId());
        try {
            PaymentFlow flow = PaymentSessionFactory.create(session);
            // Loading starts only after the flow is built, so when create throws, its message is
            // shown with no loading indicator left to hide.
            ToastUtil.showLoading();
            PaymentRequestManager.getInstance().checkBill(flow, new AccountConfirmResultCallback(this));
        } catch (FrameworkException e) {
            ToastUtil.showMessage(e.getMessage());
        }
    }
}
