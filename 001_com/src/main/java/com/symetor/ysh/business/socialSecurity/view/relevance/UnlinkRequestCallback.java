package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityRelevanceInfoSms creates inline for the unlink request, named
 * so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class UnlinkRequestCallback implements FrameworkCallbacks.FieldListener {

    final SocialSecurityRelevanceInfoSms owner;

    UnlinkRequestCallback(SocialSecurityRelevanceInfoSms owner) {
        this.owner = owner;
    }

}
