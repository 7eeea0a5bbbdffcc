package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityRelevanceInfo creates inline (its anonymous class $1), named
 * so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SocialSecurityRelevanceInfoResult1 implements FrameworkCallbacks.FieldListener {

    final SocialSecurityRelevanceInfo owner;

    SocialSecurityRelevanceInfoResult1(SocialSecurityRelevanceInfo owner) {
        this.owner = owner;
    }

}
