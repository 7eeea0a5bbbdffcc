/*
 * A click listener bound to a BookingDateView; onClick has an empty body, so a tap changes nothing
 * on the view.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

class DateEndClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTYx");
    }

    final BookingDateView dateView;

    DateEndClickListener(BookingDateView dateView) {
        this.dateView = dateView;
    }

    @Override
    public void onClick(View v) {
    }
}
