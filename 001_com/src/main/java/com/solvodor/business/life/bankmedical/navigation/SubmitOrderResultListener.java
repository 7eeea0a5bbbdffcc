/*
 * Result listener that keeps the navigator and context for an order submission; AClosure2x1 pairs
 * one of these with a FrameworkException as a Runnable.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class SubmitOrderResultListener implements FrameworkCallbacks.ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDE3"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    final Context context;

    SubmitOrderResultListener(BankMedicalNavigator navigator, Context context) {
        this.navigator = navigator;
        this.context = context;
    }

    @Override
    public void onResult(Object data, FrameworkException error) {
    }
}
