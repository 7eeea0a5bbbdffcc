/*
 * Receives the bill check's result and moves its handling to the main thread: with no exception it
 * hands off to AccountConfirmRunnable, otherwise it hides the loading indicator and shows the
 * exception's message.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks.ResultListener;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

class AccountConfirmResultCallback implements ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTUw");
    }

    /**
     * Read by AccountConfirmRunnable to reach the booking view's activity.
     */
    final AccountDialogConfirmListener listener;

    AccountConfirmResultCallback(AccountDialogConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The gateway's check goes on to the payment's confirmation; an error is shown.
     */
    @Override
    public void onResult(Object parameters, final FrameworkException e) {
        // Posting to the main looper lets the result arrive on any thread while the toast and page
        // change run on the UI thread.
        new Handler(Looper.getMainLooper()).post(e == null ? new AccountConfirmRunnable(this) : new Runnable() {
            @Override
            public void run() {
                ToastUtil.hideLoading();
                ToastUtil.showMessage(e.getMessage());
            }
        });
    }
}
