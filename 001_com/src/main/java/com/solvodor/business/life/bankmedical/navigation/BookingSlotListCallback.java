/*
 * Handles the list of bookable slots for a doctor. A null or empty list ends with a toast saying
 * the doctor has no bookable slots; otherwise the time selection dialog opens as a page over the
 * stored context. onFinish hides the loading indicator.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.BookingSlot;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.business.life.bankmedical.view.booking.BookingTimeSelectionDialog;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;

/**
 * A null and an empty slot list are handled alike, so the dialog never opens without slots.
 */
class BookingSlotListCallback extends FrameworkCallbacks.ResponseCallback<List<BookingSlot>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDE0"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    final Context context;

    /**
     * No handler is passed to the superclass here, unlike PaymentOrDetailCheckCallback and
     * MyBookingsCheckCallback.
     */
    BookingSlotListCallback(BankMedicalNavigator navigator, Context context) {
        this.navigator = navigator;
        this.context = context;
    }

    /**
     * The doctor's open times are offered for a pick.
     */
    @Override
    protected void onSuccess(List<BookingSlot> data) {
        if (data == null || data.isEmpty()) {
            ToastUtil.showMessage("该医生暂无可预约的号源");
            return;
        }
        // The dialog receives the list exactly as delivered; no sorting or filtering happens here.
        ActivityManager2.getInstance().openPage(context, new BookingTimeSelectionDialog(data));
    }

    @Override
    protected void onFinish() {
        ToastUtil.hideLoading();
    }
}
