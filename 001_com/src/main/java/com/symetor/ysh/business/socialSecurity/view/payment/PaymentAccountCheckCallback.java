package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityPayment02 creates inline (its anonymous class $1), named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SocialSecurityPayment02Result1 extends FrameworkCallbacks.ResponseCallback<Void> {

    final SocialSecurityPayment02 owner;

    SocialSecurityPayment02Result1(SocialSecurityPayment02 owner) {
        this.owner = owner;
    }

}
