package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityPaymentConfim creates inline (its anonymous class $2), named
 * so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SocialSecurityPaymentConfimResult2 implements FrameworkCallbacks.FieldListener {

    final SocialSecurityPaymentConfim owner;

    SocialSecurityPaymentConfimResult2(SocialSecurityPaymentConfim owner) {
        this.owner = owner;
    }

}
