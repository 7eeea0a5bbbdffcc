/*
 * Click listener holding a CustomRemindAddView and a List, both fixed at construction; the List is
 * raw, with no element type, so any element read from it needs a cast.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.view.View;

import com.edog.ELibrary;

import java.util.List;

class CustomRemindAddView$1 implements View.OnClickListener {
    final CustomRemindAddView view;
    final List list;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODIw");
    }

    CustomRemindAddView$1(CustomRemindAddView view, List list) {
        this.view = view;
        this.list = list;
    }

    @Override
    public void onClick(View clicked) {}
}
