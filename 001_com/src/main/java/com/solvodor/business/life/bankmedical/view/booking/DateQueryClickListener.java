/*
 * A click listener holding a BookingDateView and its Activity; onClick has an empty body, so a tap
 * neither reads the dates nor opens a page.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class DateQueryClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTYy");
    }

    final BookingDateView dateView;
    final Activity activity;

    DateQueryClickListener(BookingDateView dateView, Activity activity) {
        this.dateView = dateView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
