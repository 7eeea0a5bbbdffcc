/*
 * Handles the department list for a hospital. On error it hides the loading indicator and shows
 * the error message right away; on success it posts a DepartmentChoiceRunnable to the main looper,
 * which hides loading there and opens the department choice page with the list.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

class DepartmentListResultListener implements FrameworkCallbacks.ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDI1"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    final Context context;

    DepartmentListResultListener(BankMedicalNavigator navigator, Context context) {
        this.navigator = navigator;
        this.context = context;
    }

    /**
     * The departments go to the UI thread; an error is shown.
     */
    @Override
    public void onResult(Object data, FrameworkException error) {
        if (error != null) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        // A new main-looper Handler is made for each result, so the page opens on the UI thread
        // whichever thread delivered the result.
        new Handler(Looper.getMainLooper()).post(new DepartmentChoiceRunnable(this, data));
    }
}
