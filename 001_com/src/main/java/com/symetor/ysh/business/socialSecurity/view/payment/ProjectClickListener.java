package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.service.LoginListener;

/**
 * Click action of SocialSecurityPayment01 (缴费项目选择：按已选社保项目查询缴费项目); its query callbacks reach the screen through owner.
 */
abstract class ProjectClickListener extends LoginListener {

    final SocialSecurityPayment01 owner;

    ProjectClickListener(SocialSecurityPayment01 owner) {
        this.owner = owner;
    }

}
