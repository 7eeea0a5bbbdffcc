/*
 * Receives the province-list result on whichever thread delivers it. It posts a
 * ProvincePopupRunnable carrying the data and the exception to the current activity, where the
 * picker is built.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

/**
 * Result listener of the province list; hands the outcome to the UI thread.
 */
class ProvinceListListener implements FrameworkCallbacks.ResultListener {
    final ProvinceClickListener owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQ5");
    }

    ProvinceListListener(ProvinceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data, FrameworkException exception) {
        // runOnUiThread runs the runnable directly when already on the UI thread, and queues it
        // otherwise.
        AppContext.getInstance().getActivity().runOnUiThread(new ProvincePopupRunnable(this, exception, data));
    }
}
