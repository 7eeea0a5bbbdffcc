package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;

/**
 * Click listener holding the edit view plus the activity and text view it was built with. All
 * three are fixed at construction time.
 */
class DClosure implements View.OnClickListener {
    final CoinBookingEditView this$0;
    final Activity val$activity;
    final TextView val$textView;

    static {
        // Runs once when the class is loaded.
        ELibrary.getLibrary().i1("MjY4NDM4MzQw");
    }

    DClosure(CoinBookingEditView coinBookingEditView, Activity activity, TextView textView) {
        this.this$0 = coinBookingEditView;
        this.val$activity = activity;
        this.val$textView = textView;
    }

    @Override
    public void onClick(View target) {
    }
}
