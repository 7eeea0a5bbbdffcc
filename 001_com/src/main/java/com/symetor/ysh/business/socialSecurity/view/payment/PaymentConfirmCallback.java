package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityPaymentConfim creates inline for the payment confirmation,
 * named so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class PaymentConfirmCallback implements FrameworkCallbacks.FieldListener {

    final SocialSecurityPaymentConfim owner;

    PaymentConfirmCallback(SocialSecurityPaymentConfim owner) {
        this.owner = owner;
    }

}
