/*
 * Holds a BookingQueryView and the TextView that was tapped; onClick has an empty body, so a tap
 * neither opens a list nor writes to the text view.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;

class QueryTextClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTM1");
    }

    final BookingQueryView queryView;
    final TextView textView;

    QueryTextClickListener(BookingQueryView queryView, TextView textView) {
        this.queryView = queryView;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
    }
}
