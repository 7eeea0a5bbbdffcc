package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Second result listener for the list view.
 */
class EClosure2 implements FrameworkCallbacks.ResultListener {
    final CoinBookingListView this$0;

    static {
        // Runs once when the class is loaded.
        ELibrary.getLibrary().i1("MjY4NDM4MzQ3");
    }

    EClosure2(CoinBookingListView coinBookingListView) {
        this.this$0 = coinBookingListView;
    }

    @Override
    public void onResult(Object result, FrameworkException exception) {
        CoinBookingListView.access$900(this$0).runOnUiThread(new EClosure2x1(this, exception, result));
    }
}
