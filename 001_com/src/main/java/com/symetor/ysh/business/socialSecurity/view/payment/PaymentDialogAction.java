package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.service.LoginListener;

/**
 * Click action of SocialSecurityPayment01 (社保项目选择：从已加载的机构中筛选项目); its popup listener reaches the screen through owner.
 */
abstract class PaymentDialogAction extends LoginListener {

    final SocialSecurityPayment01 owner;

    PaymentDialogAction(SocialSecurityPayment01 owner) {
        this.owner = owner;
    }

}
