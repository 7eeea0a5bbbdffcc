/*
 * Click listener tied to a single CustomRemindAddView, kept final from construction, with a
 * one-time static library call.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.view.View;

import com.edog.ELibrary;

class CustomRemindAddView$4 implements View.OnClickListener {
    final CustomRemindAddView view;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODI2");
    }

    CustomRemindAddView$4(CustomRemindAddView view) {
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {}
}
