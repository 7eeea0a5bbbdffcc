package com.symetor.ysh.business.socialSecurity.view.payment;

import com.solvodor.framework.service.LoginListener;

/**
 * Click action of SocialSecurityPayment01 (提交：发送缴费通知查询); its query callbacks reach the screen through owner.
 */
abstract class PaymentSubmitClickListener extends LoginListener {

    final SocialSecurityPayment01 owner;

    PaymentSubmitClickListener(SocialSecurityPayment01 owner) {
        this.owner = owner;
    }

}
