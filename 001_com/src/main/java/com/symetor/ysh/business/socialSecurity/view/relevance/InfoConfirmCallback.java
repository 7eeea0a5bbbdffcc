package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback SocialSecurityRelevanceInfo creates inline for the confirm button, named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class InfoConfirmCallback implements FrameworkCallbacks.FieldListener {

    final SocialSecurityRelevanceInfo owner;

    InfoConfirmCallback(SocialSecurityRelevanceInfo owner) {
        this.owner = owner;
    }

}
