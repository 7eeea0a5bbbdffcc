package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that captures one callback outcome for later handling. run() does nothing with it.
 */
class SocialSecurityPaymentConfimClosure2x1 implements Runnable {
    final FrameworkException exception;
    final SocialSecurityPaymentConfimResult2 owner;
    final Object data;

    static {
        // Class-load hook that runs once, before the first constructor call.
        ELibrary.getLibrary().i1("MjY4NDM3OTQx");
    }

    /**
     * The exception and the data are kept exactly as passed. Either may be null, because nothing
     * checks them.
     */
    SocialSecurityPaymentConfimClosure2x1(SocialSecurityPaymentConfimResult2 owner, FrameworkException frameworkException, Object obj) {
        this.owner = owner;
        this.exception = frameworkException;
        this.data = obj;
    }

    @Override
    public void run() {

    }
}
