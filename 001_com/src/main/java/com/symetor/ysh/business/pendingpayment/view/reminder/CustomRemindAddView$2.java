/*
 * Click listener capturing a CustomRemindAddView, a Button and the hosting Activity at
 * construction; the three final fields keep those same references for the listener's whole life.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.edog.ELibrary;

class CustomRemindAddView$2 implements View.OnClickListener {
    final CustomRemindAddView view;
    final Button button;
    final Activity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODIy");
    }

    CustomRemindAddView$2(CustomRemindAddView view, Button button, Activity activity) {
        this.view = view;
        this.button = button;
        this.activity = activity;
    }

    @Override
    public void onClick(View clicked) {}
}
