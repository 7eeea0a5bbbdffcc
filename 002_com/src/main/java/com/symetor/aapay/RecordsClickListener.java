/*
 * Opens the started-records list when the records entry is tapped, once a customer id is known.
 * Without one it shows a not-logged-in message instead, stored on the activity so
 * NotLoggedInConfirmListener can reach and dismiss it through messageDialogOf.
 */
package com.symetor.aapay;

import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.utils.AppHelper;
import android.view.View;

import com.edog.ELibrary;

class RecordsClickListener implements View.OnClickListener {
    final AAMainActivity activity;

    static {
        ELibrary.getLibrary().i1("MTE4");
    }

    RecordsClickListener(AAMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 未取得客户信息（未登录）时不能查询收款记录
        if (AppHelper.isNullOrEmpty(AAMainActivity.custIdOf(activity))) {
            ConfirmDialog2 dialog = new ConfirmDialog2(AAMainActivity.contextOf(activity));
            dialog.setMessage("您尚未登录不能查询收款记录");
            dialog.setConfirmListener(new NotLoggedInConfirmListener(this));
            AAMainActivity.setMessageDialog(activity, dialog);
            dialog.showDialog();
            return;
        }
        AAMainActivity.queryRecords(activity);
    }
}
