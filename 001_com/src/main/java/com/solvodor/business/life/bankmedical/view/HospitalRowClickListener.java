/*
 * Handles a tap on a hospital row. The row's result must list product code "1508"; if not, a toast
 * says booking is not open there. Otherwise a confirm dialog names the hospital, and its confirm
 * button goes through BookingConfirmListener to the adapter.
 */
package com.solvodor.business.life.bankmedical.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.symetor.common.ui.DialogUtil;
import com.solvodor.framework.util.ToastUtil;

class HospitalRowClickListener implements View.OnClickListener {
    final BankMedicalAdapter adapter;
    final MedicalResult result;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTk3");
    }

    HospitalRowClickListener(BankMedicalAdapter adapter, MedicalResult result) {
        this.adapter = adapter;
        this.result = result;
    }

    /**
     * A hospital that takes bookings asks whether to book there.
     */
    @Override
    public void onClick(View view) {
        // A null product-code list is treated like one without "1508": the toast is shown and no
        // dialog opens.
        if (result.getProductCodes() == null || !result.getProductCodes().contains("1508")) {
            ToastUtil.showMessage("该医院暂未开通预约挂号");
            return;
        }
        // The hospital name fills the %s, so a name H gives "是否预约H挂号？". Passing this listener lets
        // the confirm handler reach the adapter and result.
        DialogUtil.showConfirmDialog(view.getContext(), String.format("是否预约%s挂号？", result.getHospitalName()),
                new BookingConfirmListener(this));
    }
}
