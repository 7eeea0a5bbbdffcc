package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.service.LoginListener;

/**
 * Click action of SocialSecurityPayment01 (社保机构选择：按省份和城市查询机构); its query callbacks reach the screen through owner.
 */
abstract class OrganizationClickListener extends LoginListener {

    final SocialSecurityPayment01 owner;

    OrganizationClickListener(SocialSecurityPayment01 owner) {
        this.owner = owner;
    }

}
