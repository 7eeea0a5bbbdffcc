package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityRelevance02 creates inline for the link request, named so that
 * the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class LinkRequestCallback implements FrameworkCallbacks.FieldListener {

    final SocialSecurityRelevance02 owner;

    LinkRequestCallback(SocialSecurityRelevance02 owner) {
        this.owner = owner;
    }

}
