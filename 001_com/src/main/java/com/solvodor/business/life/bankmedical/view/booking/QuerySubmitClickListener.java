/*
 * A click listener bound to a BookingQueryView; onClick has an empty body, so a tap submits
 * nothing and reads no field.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

class QuerySubmitClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQy");
    }

    final BookingQueryView queryView;

    QuerySubmitClickListener(BookingQueryView queryView) {
        this.queryView = queryView;
    }

    @Override
    public void onClick(View v) {
    }
}
