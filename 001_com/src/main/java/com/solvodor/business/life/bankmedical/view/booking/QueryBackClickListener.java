/*
 * Holds a BookingQueryView and an Activity for a click; onClick has an empty body, so a tap
 * neither reads the view nor uses the activity.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class QueryBackClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQz");
    }

    final BookingQueryView queryView;
    final Activity activity;

    QueryBackClickListener(BookingQueryView queryView, Activity activity) {
        this.queryView = queryView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
