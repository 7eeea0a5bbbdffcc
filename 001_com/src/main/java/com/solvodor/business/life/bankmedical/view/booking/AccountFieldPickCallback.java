package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;

/**
 * Option-picker callback for the first account field.
 */
class AccountFieldPickCallback implements OptionSelectListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTUy");
    }

    final AccountFieldClickListener listener;

    AccountFieldPickCallback(AccountFieldClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(NamedValue item) {
    }
}
