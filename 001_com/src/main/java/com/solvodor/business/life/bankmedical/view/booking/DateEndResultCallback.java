/*
 * A result listener tied to a DateEndClickListener; onResult has an empty body, so neither the
 * result object nor any FrameworkException is read or shown.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks.ResultListener;
import com.solvodor.framework.exception.FrameworkException;

class DateEndResultCallback implements ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTYw");
    }

    final DateEndClickListener listener;

    DateEndResultCallback(DateEndClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object parameters, FrameworkException e) {
    }
}
