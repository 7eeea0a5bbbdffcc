/*
 * A result listener tied to a QuerySubmitClickListener; onResult has an empty body, so the
 * response data and any FrameworkException are dropped without a message.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks.ResultListener;
import com.solvodor.framework.exception.FrameworkException;

class QuerySubmitResultCallback implements ResultListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQx");
    }

    final QuerySubmitClickListener listener;

    QuerySubmitResultCallback(QuerySubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object responseData, FrameworkException e) {
    }
}
