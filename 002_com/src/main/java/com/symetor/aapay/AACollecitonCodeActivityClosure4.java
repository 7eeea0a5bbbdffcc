package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network handler that gets the successful JSON response for this activity.
 */
class AACollecitonCodeActivityClosure4 extends EbsBaseHandler {
    final AACollecitonCodeActivity activity;

    static {
        ELibrary.getLibrary().i1("MjQ=");
    }

    AACollecitonCodeActivityClosure4(AACollecitonCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {

    }
}
