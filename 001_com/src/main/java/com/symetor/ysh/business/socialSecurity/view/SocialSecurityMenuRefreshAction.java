package com.symetor.ysh.business.socialSecurity.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * Account-info result listener of SocialSecurityMenu for the 缴费记录 entry; the posted task reaches the menu through owner.
 */
abstract class SocialSecurityMenuRefreshAction implements FrameworkCallbacks.FieldListener {

    final SocialSecurityMenu owner;

    SocialSecurityMenuRefreshAction(SocialSecurityMenu owner) {
        this.owner = owner;
    }

}
