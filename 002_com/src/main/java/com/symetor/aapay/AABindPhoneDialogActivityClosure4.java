package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network handler that gets the successful JSON response for this activity.
 */
class AABindPhoneDialogActivityClosure4 extends EbsBaseHandler {
    final AABindPhoneDialogActivity activity;

    static {
        ELibrary.getLibrary().i1("MTQ=");
    }

    AABindPhoneDialogActivityClosure4(AABindPhoneDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {

    }
}
