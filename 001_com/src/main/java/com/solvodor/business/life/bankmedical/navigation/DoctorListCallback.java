/*
 * Handles one page of doctors for a chosen department. If the page has no items, a toast says the
 * department has no doctors on duty; otherwise the query list view opens with the navigator's
 * booking request and the page. onFinish hides the loading indicator.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.DoctorInfo;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;
import com.solvodor.business.life.bankmedical.view.booking.BookingQueryListView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

class DoctorListCallback extends FrameworkCallbacks.ResponseCallback<PagedResult<DoctorInfo>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDI2"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    final Context context;

    DoctorListCallback(BankMedicalNavigator navigator, Context context) {
        this.navigator = navigator;
        this.context = context;
    }

    /**
     * The department's doctors are listed for a pick.
     */
    @Override
    protected void onSuccess(PagedResult<DoctorInfo> data) {
        // A missing items list counts the same as an empty one; the page's other fields are not
        // consulted.
        if (data.getItems() == null || data.getItems().isEmpty()) {
            ToastUtil.showMessage("该科室暂无出诊医生");
            return;
        }
        // bookingRequestOf supplies the navigator's current booking request, which the list view
        // gets alongside the page.
        ActivityManager2.getInstance().openPage(context,
                new BookingQueryListView(BankMedicalNavigator.bookingRequestOf(navigator), data));
    }

    @Override
    protected void onFinish() {
        ToastUtil.hideLoading();
    }
}
