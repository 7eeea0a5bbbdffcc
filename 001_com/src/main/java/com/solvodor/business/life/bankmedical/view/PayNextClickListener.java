/*
 * Turns the pay page's state into a payment session when the next button is tapped. It builds an
 * OrderInfo whose title follows the recharge/payment flag MedicalPayPage stored, then fills the
 * AccountHolder session with the pay mode, the order id and the amount. Finally it navigates on
 * through BankMedicalNavigator. Every session field is set before navigation, so the next page
 * finds them all in place.
 */
package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.edog.ELibrary;
import com.brinolin.main.R;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.business.life.session.AccountHolder;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

class PayNextClickListener implements View.OnClickListener {
    final MedicalPayPage page;
    final Activity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTg5");
    }

    PayNextClickListener(MedicalPayPage page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    /**
     * The card's payment or top-up is paid by account (the outpatient flow, p01011_E).
     */
    @Override
    public void onClick(View view) {
        MedicalSession order = MedicalPayPage.orderOf(page);
        PaymentSession session = AccountHolder.getInstance();
        OrderInfo info = new OrderInfo();
        info.setOrderId("01010");
        // The flag "1" (payment) gives title "1515". Anything else, including "0" for recharge or
        // an unset flag, gives "1513".
        info.setTitle("1".equals(session.getAttribute("Rchg_Py_Ind")) ? "1515" : "1513");
        // The OrderInfo amount and phone come from the order's branch unit id and token, not from
        // the typed amount.
        info.setAmount(order.getBranch().getUnitId());
        info.setPhone(order.getBranch().getToken());
        session.setPaymentInfo(info);
        session.setCallbackUrl("E");
        session.setPayMode(PaymentSession.PayMode.ACCOUNT);
        session.setChannel("");
        // The card's request id becomes the session order id, which the success pages later show
        // as 就诊卡.
        session.setOrderId(order.getRequestId());
        // The amount is read from the field at tap time and trimmed, so edits made after the
        // prefill count. The success pages show this value.
        session.setAmount(((EditText) activity.findViewById(R.id.ysh_yy_pay_amount)).getText().toString().trim());
        BankMedicalNavigator.getInstance().openAboutPage(activity);
    }
}
