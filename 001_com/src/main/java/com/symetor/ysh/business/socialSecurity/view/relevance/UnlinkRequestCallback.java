package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityRelevanceInfoSms creates inline (its anonymous class $3),
 * named so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SocialSecurityRelevanceInfoSmsResult3 implements FrameworkCallbacks.FieldListener {

    final SocialSecurityRelevanceInfoSms owner;

    SocialSecurityRelevanceInfoSmsResult3(SocialSecurityRelevanceInfoSms owner) {
        this.owner = owner;
    }

}
