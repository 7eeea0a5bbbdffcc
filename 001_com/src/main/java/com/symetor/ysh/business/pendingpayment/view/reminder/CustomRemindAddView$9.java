/*
 * Click listener tied to a single CustomRemindAddView, kept final from construction, with a
 * one-time static library call.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.view.View;

import com.edog.ELibrary;

class CustomRemindAddView$9 implements View.OnClickListener {
    final CustomRemindAddView view;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODQw");
    }

    CustomRemindAddView$9(CustomRemindAddView view) {
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {}
}
