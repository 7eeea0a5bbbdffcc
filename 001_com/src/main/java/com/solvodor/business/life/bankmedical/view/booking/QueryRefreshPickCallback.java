/*
 * An option-pick listener tied to a QueryRefreshClickListener; onItemSelected has an empty body,
 * so picking an option leaves the query view's state unchanged.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;

class QueryRefreshPickCallback implements OptionSelectListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTM3");
    }

    final QueryRefreshClickListener listener;

    QueryRefreshPickCallback(QueryRefreshClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(NamedValue item) {
    }
}
