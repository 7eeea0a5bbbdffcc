package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityRelevance01 creates inline for the form's submit, named so that
 * the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class RelevanceSubmitCallback implements FrameworkCallbacks.FieldListener {

    final SocialSecurityRelevance01 owner;

    RelevanceSubmitCallback(SocialSecurityRelevance01 owner) {
        this.owner = owner;
    }

}
