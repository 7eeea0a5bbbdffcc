package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimNode;
import com.solvodor.business.life.bankmedical.view.booking.BookingSelectView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;

/**
 * This task carries only data, not an error, back to its DepartmentListResultListener.
 */
class DepartmentChoiceRunnable implements Runnable {
    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDI0"); //混淆调用库初始化
    }

    final DepartmentListResultListener listener;
    final Object data;

    DepartmentChoiceRunnable(DepartmentListResultListener listener, Object data) {
        this.listener = listener;
        this.data = data;
    }

    /**
     * Opens the department choice of the booking.
     */
    @Override
    public void run() {
        ToastUtil.hideLoading();
        // the hospital's departments: the booking starts by choosing one
        ActivityManager2.getInstance().openPage(listener.context, new BookingSelectView((List<ClaimNode>) data));
    }
}
