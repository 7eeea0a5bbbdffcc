package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;

/**
 * Click handler tied to a second account text field.
 */
class AccountFieldSecondClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTU1");
    }

    final BookingAccountSelectView accountView;
    final TextView textView;

    AccountFieldSecondClickListener(BookingAccountSelectView accountView, TextView textView) {
        this.accountView = accountView;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
    }
}
