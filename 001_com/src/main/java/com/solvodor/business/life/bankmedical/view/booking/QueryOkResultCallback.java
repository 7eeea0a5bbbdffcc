/*
 * A result listener tied to a QueryOkClickListener; onResult has an empty body, so neither its
 * dateRange parameter nor any FrameworkException is read.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks.ResultListener;
import com.solvodor.framework.exception.FrameworkException;

class QueryOkResultCallback implements ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTM5");
    }

    final QueryOkClickListener listener;

    QueryOkResultCallback(QueryOkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object dateRange, FrameworkException e) {
    }
}
