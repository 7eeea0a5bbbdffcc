/*
 * A login callback holding an AccountConfirmRunnable and a ResponseBody; onComplete has an empty
 * body, so finishing the login triggers nothing here.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.ResponseBody;
import com.solvodor.framework.service.SsoController.LoginCallback;

class AccountListActionCallback implements LoginCallback {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQ4");
    }

    final AccountConfirmRunnable runnable;
    /**
     * AccountListSecondResultCallback keeps a reference to this object.
     */
    final ResponseBody responseBody;

    AccountListActionCallback(AccountConfirmRunnable runnable, ResponseBody responseBody) {
        this.runnable = runnable;
        this.responseBody = responseBody;
    }

    @Override
    public void onComplete() {
    }
}
