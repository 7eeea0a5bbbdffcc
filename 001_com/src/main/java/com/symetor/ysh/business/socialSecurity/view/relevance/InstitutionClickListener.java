package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.service.LoginListener;

/**
 * The click listener SocialSecurityRelevance01 creates inline for the institution field, named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class InstitutionClickListener extends LoginListener {

    final SocialSecurityRelevance01 owner;

    InstitutionClickListener(SocialSecurityRelevance01 owner) {
        this.owner = owner;
    }

}
