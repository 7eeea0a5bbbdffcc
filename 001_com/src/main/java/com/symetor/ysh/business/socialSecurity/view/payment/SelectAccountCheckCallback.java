package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityPaymentSelectAccount creates inline (its anonymous class $1),
 * named so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SocialSecurityPaymentSelectAccountResult1 extends FrameworkCallbacks.ResponseCallback<Void> {

    final SocialSecurityPaymentSelectAccount owner;

    SocialSecurityPaymentSelectAccountResult1(SocialSecurityPaymentSelectAccount owner) {
        this.owner = owner;
    }

}
