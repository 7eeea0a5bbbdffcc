package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityPayment02 creates inline for the account check, named so that
 * the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class PaymentAccountCheckCallback extends FrameworkCallbacks.ResponseCallback<Void> {

    final SocialSecurityPayment02 owner;

    PaymentAccountCheckCallback(SocialSecurityPayment02 owner) {
        this.owner = owner;
    }

}
