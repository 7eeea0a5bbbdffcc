package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityPaymentSelectAccount creates inline for the account check,
 * named so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SelectAccountCheckCallback extends FrameworkCallbacks.ResponseCallback<Void> {

    final SocialSecurityPaymentSelectAccount owner;

    SelectAccountCheckCallback(SocialSecurityPaymentSelectAccount owner) {
        this.owner = owner;
    }

}
