package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that holds the result of one callback (the exception and the data) so it can be handled
 * later, typically on another thread. run() is empty.
 */
class SocialSecurityPayment02Closure1x1x1 implements Runnable {
    final FrameworkException exception;
    final SocialSecurityPayment02Closure1x1 owner;
    final Object data;

    static {
        // Runs once, when the class is first loaded and before any instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTM5");
    }

    /**
     * All three fields are final and set only here, so they never change after construction.
     */
    SocialSecurityPayment02Closure1x1x1(SocialSecurityPayment02Closure1x1 owner, FrameworkException frameworkException, Object obj) {
        this.owner = owner;
        this.exception = frameworkException;
        this.data = obj;
    }

    @Override
    public void run() {

    }
}
