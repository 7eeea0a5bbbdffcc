/*
 * Opens an option popup over the view's account items when the payment-account field is tapped;
 * the pick goes to AccountFieldPickCallback, which reaches the field through textView.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.OptionPopupWindow;

class AccountFieldClickListener implements View.OnClickListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTUz");
    }

    final BookingAccountSelectView accountView;
    /**
     * The tapped field, which AccountFieldPickCallback fills with the picked account's name or
     * clears.
     */
    final TextView textView;

    AccountFieldClickListener(BookingAccountSelectView accountView, TextView textView) {
        this.accountView = accountView;
        this.textView = textView;
    }

    /**
     * The customer's accounts.
     */
    @Override
    public void onClick(View v) {
        OptionPopupWindow.show(new AccountFieldPickCallback(this), BookingAccountSelectView.accountItemsOf(accountView));
    }
}
