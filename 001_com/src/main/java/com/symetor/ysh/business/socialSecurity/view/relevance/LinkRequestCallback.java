package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityRelevance02 creates inline (its anonymous class $2), named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SocialSecurityRelevance02Result2 implements FrameworkCallbacks.FieldListener {

    final SocialSecurityRelevance02 owner;

    SocialSecurityRelevance02Result2(SocialSecurityRelevance02 owner) {
        this.owner = owner;
    }

}
