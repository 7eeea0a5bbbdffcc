/*
 * Opens the exchange-date calendar for the booking being edited, limited by its exchange period
 * and weekend flag. It keeps the returned dialog so that EditDateResultListener can dismiss it and
 * write the chosen date into the text view.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;

class EditDateClickListener implements View.OnClickListener {
    final CoinBookingEditView editView;
    final Activity activity;
    final TextView textView;
    /**
     * Replaced on each click; it stays null until the first click.
     */
    Dialog dialog;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzQw");
    }

    EditDateClickListener(CoinBookingEditView coinBookingEditView, Activity activity, TextView textView) {
        this.editView = coinBookingEditView;
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View target) {
        ExchangeBookingInfo booking = CoinBookingEditView.orgInfoOf(editView);
        this.dialog = BookingAddView.showCalendar(activity, new EditDateResultListener(this), booking.exchangePeriod,
                booking.isShieldWeekend);
    }
}
