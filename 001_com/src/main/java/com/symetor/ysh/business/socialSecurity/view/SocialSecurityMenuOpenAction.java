package com.symetor.ysh.business.socialSecurity.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * Account-info result listener of SocialSecurityMenu for the 账户信息 entry; the posted task reaches the menu through owner.
 */
abstract class SocialSecurityMenuOpenAction implements FrameworkCallbacks.FieldListener {

    final SocialSecurityMenu owner;

    SocialSecurityMenuOpenAction(SocialSecurityMenu owner) {
        this.owner = owner;
    }

}
