/*
 * Handles a pick from the payment-account popup: it clears the order's patient, checks the account
 * against the loaded patient forms, and then either stores the account and shows its name or
 * resets the choice with a message.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class AccountFieldPickCallback implements OptionSelectListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTUy");
    }

    final AccountFieldClickListener listener;

    AccountFieldPickCallback(AccountFieldClickListener listener) {
        this.listener = listener;
    }

    /**
     * An account not signed at the hospital can't pay the booking; the patient is picked again.
     */
    @Override
    public void onItemSelected(NamedValue item) {
        NetBankResult.NY0001Model account = (NetBankResult.NY0001Model) item.getValue();
        // The patient is cleared on every pick, so a patient chosen for an earlier account never
        // stays with a new one, and submit asks for a patient again.
        BookingAccountSelectView.accountRepositoryOf(listener.accountView).setSecondaryItem(null);
        // isAccountValid also rebuilds filteredItems, the list the patient popup shows.
        if (!BookingAccountSelectView.isAccountValid(listener.accountView, account.accountNo)) {
            BookingAccountSelectView.refreshAccounts(listener.accountView);
            listener.textView.setText(null);
            ToastUtil.showMessage("该账户尚未在本医院签约银医服务");
            return;
        }
        BookingAccountSelectView.setSelectedAccount(listener.accountView, account);
        listener.textView.setText(item.getName());
    }
}
