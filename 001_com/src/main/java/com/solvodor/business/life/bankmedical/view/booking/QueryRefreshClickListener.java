/*
 * A click listener bound to a BookingQueryView; onClick has an empty body, so a tap starts no
 * refresh and changes no view state.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;

class QueryRefreshClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTM4");
    }

    final BookingQueryView queryView;

    QueryRefreshClickListener(BookingQueryView queryView) {
        this.queryView = queryView;
    }

    @Override
    public void onClick(View v) {
    }
}
