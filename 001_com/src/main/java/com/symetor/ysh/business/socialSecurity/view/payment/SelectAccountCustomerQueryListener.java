/*
 * Result listener bound to the SelectAccountCheckCallback it was built with. Its onResult receives
 * the data and the exception of one request.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class SelectAccountCustomerQueryListener implements FrameworkCallbacks.ResultListener {
    final SelectAccountCheckCallback owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQz");
    }

    SelectAccountCustomerQueryListener(SelectAccountCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data, FrameworkException exception) {
    }
}
