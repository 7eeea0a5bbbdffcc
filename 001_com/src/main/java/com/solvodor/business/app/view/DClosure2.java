package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.model.UserInfo;

/**
 * Click listener holding three text views, the user info and the activity, all fixed when it is
 * built. The three views are kept in the same order as the constructor arguments.
 */
class DClosure2 implements View.OnClickListener {
    final CoinBookingEditView this$0;
    final TextView val$first;
    final TextView val$second;
    final TextView val$third;
    final UserInfo val$user;
    final Activity val$activity;

    static {
        // Runs once when the class is loaded.
        ELibrary.getLibrary().i1("MjY4NDM4MzQx");
    }

    DClosure2(CoinBookingEditView coinBookingEditView, TextView textView, TextView textView2, TextView textView3, UserInfo userInfo, Activity activity) {
        this.this$0 = coinBookingEditView;
        this.val$first = textView;
        this.val$second = textView2;
        this.val$third = textView3;
        this.val$user = userInfo;
        this.val$activity = activity;
    }

    @Override
    public void onClick(View target) {
    }
}
