/*
 * Runnable bound to a SelectAccountCustomerQueryListener. It keeps one callback's exception and
 * data in final fields, set once by the constructor, to be used when run is called.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class SocialSecurityPaymentSelectAccountClosure1x1x1 implements Runnable {
    final FrameworkException exception;
    final SelectAccountCustomerQueryListener owner;
    final Object data;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQy");
    }

    SocialSecurityPaymentSelectAccountClosure1x1x1(SelectAccountCustomerQueryListener owner, FrameworkException frameworkException, Object obj) {
        this.owner = owner;
        this.exception = frameworkException;
        this.data = obj;
    }

    @Override
    public void run() {

    }
}
