/*
 * Login callback that keeps the navigator and context for when single sign-on completes;
 * onComplete takes no arguments, so everything it needs must be captured at construction.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.service.SsoController;

class LoadUserCardLoginCallback implements SsoController.LoginCallback {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDE5"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    final Context context;

    LoadUserCardLoginCallback(BankMedicalNavigator navigator, Context context) {
        this.navigator = navigator;
        this.context = context;
    }

    @Override
    public void onComplete() {
    }
}
