/*
 * A response callback for a paged list of MedicalResult, tied to a QueryRefreshClickListener;
 * onSuccess has an empty body, so the page of bookings is not stored.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.FrameworkCallbacks.ResponseCallback;
import com.solvodor.framework.PagedResult;

class QueryRefreshResultCallback extends ResponseCallback<PagedResult<MedicalResult>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTM2");
    }

    final QueryRefreshClickListener listener;

    QueryRefreshResultCallback(QueryRefreshClickListener listener, Handler handler) {
        // The handler goes to the ResponseCallback constructor; BookingQueryView.mainHandlerOf
        // returns a Handler of this kind.
        super(handler);
        this.listener = listener;
    }

    @Override
    protected void onSuccess(PagedResult<MedicalResult> pagedBookings) {
    }
}
