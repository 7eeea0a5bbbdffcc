/*
 * Receives the institution-list result on whichever thread delivers it. It posts an
 * InstitutionPopupRunnable carrying the data and the exception to the current activity, and the
 * picker is built there.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

/**
 * Result listener of the institution list; hands the outcome to the UI thread.
 */
class InstitutionListListener implements FrameworkCallbacks.ResultListener {
    final InstitutionClickListener owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTU1");
    }

    InstitutionListListener(InstitutionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data, FrameworkException exception) {
        // runOnUiThread runs the runnable directly when already on the UI thread, and queues it
        // otherwise.
        AppContext.getInstance().getActivity().runOnUiThread(new InstitutionPopupRunnable(this, exception, data));
    }
}
