/*
 * A click listener bound to a BookingQueryView; onClick has an empty body, so a tap leaves the
 * view's fields unchanged.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

class QueryOkClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQw");
    }

    final BookingQueryView queryView;

    QueryOkClickListener(BookingQueryView queryView) {
        this.queryView = queryView;
    }

    @Override
    public void onClick(View v) {
    }
}
