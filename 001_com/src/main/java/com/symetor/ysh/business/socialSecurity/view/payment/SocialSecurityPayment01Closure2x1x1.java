package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable holding the error and data delivered to PaymentQueryCallbackB, to be handled when it
 * runs.
 */
class SocialSecurityPayment01Closure2x1x1 implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final PaymentQueryCallbackB outer;

    static {
        // Runs once per class load, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTIz");
    }

    /**
     * 构造函数
     */
    SocialSecurityPayment01Closure2x1x1(PaymentQueryCallbackB outer, FrameworkException error, Object data) {
        this.outer = outer;
        this.error = error;
        this.data = data;
    }

    @Override
    public void run() {}

}
