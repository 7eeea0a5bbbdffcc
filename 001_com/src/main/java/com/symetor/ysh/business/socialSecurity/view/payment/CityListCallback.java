/*
 * Moves the city-list result from the request callback onto the UI thread. It wraps the response
 * and error in a CityPopupRunnable and posts it to the activity that AppContext currently reports,
 * not to the click listener's owner.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;

/**
 * Result listener for CityClickListener; it receives a response and an error together.
 */
class CityListCallback implements FrameworkCallbacks.ResultListener {

    final CityClickListener outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTI0");
    }

    /**
     * 构造器
     */
    CityListCallback(CityClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(Object response, FrameworkException error) {
        AppContext.getInstance().getActivity().runOnUiThread(new CityPopupRunnable(this, error, response));
    }

}
