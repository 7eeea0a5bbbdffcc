/*
 * Handles a pick from the patient popup: the chosen MedicalForm becomes both the order's primary
 * and secondary item, and its label (name plus card number) is shown in the field.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;

class AccountFieldSecondPickCallback implements OptionSelectListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTU0");
    }

    final AccountFieldSecondClickListener listener;

    AccountFieldSecondPickCallback(AccountFieldSecondClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(NamedValue item) {
        MedicalOrder order = BookingAccountSelectView.accountRepositoryOf(listener.accountView);
        order.setPrimaryItem((MedicalForm) item.getValue());
        // The secondary item is what the submit button checks, and it is what
        // AccountFieldPickCallback clears when the account changes.
        order.setSecondaryItem((MedicalForm) item.getValue());
        listener.textView.setText(item.getName());
    }
}
