package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.service.LoginListener;

/**
 * The click listener SocialSecurityRelevance01 creates inline (its anonymous class $3), named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SocialSecurityRelevance01Click3 extends LoginListener {

    final SocialSecurityRelevance01 owner;

    SocialSecurityRelevance01Click3(SocialSecurityRelevance01 owner) {
        this.owner = owner;
    }

}
