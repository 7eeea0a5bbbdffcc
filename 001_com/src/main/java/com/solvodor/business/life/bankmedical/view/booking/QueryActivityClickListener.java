/*
 * Holds a BookingQueryView and an Activity for a click; onClick has an empty body, so the activity
 * is kept but never used on a tap.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class QueryActivityClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTMy");
    }

    final BookingQueryView queryView;
    final Activity activity;

    QueryActivityClickListener(BookingQueryView queryView, Activity activity) {
        this.queryView = queryView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
