/*
 * Login callback whose only state is the PaymentNoticeRunnable passed to it. Its onComplete body
 * is empty, so completion changes nothing.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.service.SsoController;

class SocialSecurityPayment01Closure6x1x1x1 implements SsoController.LoginCallback {

    final PaymentNoticeRunnable outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTM1");
    }

    /**
     * 构造器
     */
    SocialSecurityPayment01Closure6x1x1x1(PaymentNoticeRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onComplete() {}

}
