/*
 * Handles a tap on the account-payment choice of a PayTypeDialog: it closes the dialog, then opens
 * BankMedicalValidateActivity with the dialog's bill type as an extra.
 */
package com.solvodor.business.life.bankmedical.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.edog.ELibrary;

class AccountPaymentCustomerClickListener implements View.OnClickListener {
    final PayTypeDialog dialog;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTk0");
    }

    AccountPaymentCustomerClickListener(PayTypeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 账号支付客户：先验证签约账号，再进入所选的模块
     */
    @Override
    public void onClick(View view) {
        // Dismissed first so the dialog does not stay over the screen that is opened next.
        PayTypeDialog.dialogOf(dialog).dismiss();
        Context context = PayTypeDialog.contextOf(dialog);
        Intent intent = new Intent(context, BankMedicalValidateActivity.class);
        // The validation activity must read the bill type under the same "billtype" key.
        intent.putExtra("billtype", PayTypeDialog.billTypeOf(dialog));
        context.startActivity(intent);
    }
}
