/*
 * Receives the city-list result on whichever thread delivers it. It posts a CityPopupRunnable
 * carrying the data and the exception to the current activity. The popup is built there, not in
 * this listener.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

/**
 * Result listener of the city list; hands the outcome to the UI thread.
 */
class CityListListener implements FrameworkCallbacks.ResultListener {
    final CityClickListener owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTUy");
    }

    CityListListener(CityClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data, FrameworkException exception) {
        // runOnUiThread runs the runnable at once when already on the UI thread, and queues it
        // otherwise.
        AppContext.getInstance().getActivity().runOnUiThread(new CityPopupRunnable(this, exception, data));
    }
}
