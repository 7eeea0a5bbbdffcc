/*
 * Opens the patient popup when the patient field is tapped, but only after a payment account is
 * picked; the list shown is filteredItems, which the validity check in AccountFieldPickCallback
 * rebuilt for that account.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;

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

    /**
     * The patients signed with the account picked.
     */
    @Override
    public void onClick(View v) {
        // Before any valid pick filteredItems is empty, and after an invalid pick refreshAccounts
        // clears the account, so this check also stops an empty popup.
        if (BookingAccountSelectView.selectedAccountOf(accountView) == null) {
            ToastUtil.showMessage("请选择付款账户");
            return;
        }
        OptionPopupWindow.show(new AccountFieldSecondPickCallback(this), BookingAccountSelectView.filteredItemsOf(accountView));
    }
}
