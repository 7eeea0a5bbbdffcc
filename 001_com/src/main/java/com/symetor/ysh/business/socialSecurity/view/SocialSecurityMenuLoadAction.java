package com.symetor.ysh.business.socialSecurity.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * Account-info result listener of SocialSecurityMenu for the 缴费 entry; the posted task reaches the menu through owner.
 */
abstract class SocialSecurityMenuLoadAction implements FrameworkCallbacks.FieldListener {

    final SocialSecurityMenu owner;

    SocialSecurityMenuLoadAction(SocialSecurityMenu owner) {
        this.owner = owner;
    }

}
