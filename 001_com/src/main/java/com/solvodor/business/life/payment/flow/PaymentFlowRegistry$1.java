/*
 * Maps fixed string keys to PaymentFlow instances, each created once when the map is constructed.
 * Every lookup of a key returns that same shared flow object, and a key not listed gets null from
 * get.
 */
package com.solvodor.business.life.payment.flow;

import com.solvodor.business.life.bankmedical.payment.BankMedicalPayment;
import com.solvodor.business.life.bankmedical.payment.BankMedicalPayment2;
import com.solvodor.business.life.netbank.confirm.NetBankPaymentHandler;

import java.util.HashMap;

final class PaymentFlowRegistry$1 extends HashMap<String, PaymentFlow> {
    private static final long serialVersionUID = 1887804682071269276L;

    PaymentFlowRegistry$1() {
        put("p01011_D", new BankMedicalPayment());
        put("p01011_E", new BankMedicalPayment2());
        put("010005_E", new CcbPaymentFlow());
        put("A", new NetBankPaymentHandler());
    }
}
