/*
 * An option-pick listener tied to a QueryTextClickListener; onItemSelected has an empty body, so
 * the picked NamedValue is neither read nor shown.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;

class QueryTextPickCallback implements OptionSelectListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTM0");
    }

    final QueryTextClickListener listener;

    QueryTextPickCallback(QueryTextClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(NamedValue item) {
    }
}
