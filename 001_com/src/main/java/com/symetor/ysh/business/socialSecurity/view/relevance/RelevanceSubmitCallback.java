package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityRelevance01 creates inline (its anonymous class $4), named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SocialSecurityRelevance01Result4 implements FrameworkCallbacks.FieldListener {

    final SocialSecurityRelevance01 owner;

    SocialSecurityRelevance01Result4(SocialSecurityRelevance01 owner) {
        this.owner = owner;
    }

}
