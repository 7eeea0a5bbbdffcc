package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler bound to one activity, reached through the static access helpers.
 */
class AAMainActivityClosure5 extends EbsBaseHandler {
    final AAMainActivity activity;

    static {
        // Runs once when this class loads, not per request.
        ELibrary.getLibrary().i1("MTIx");
    }

    AAMainActivityClosure5(AAMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void handleRightJson(JSONObject responseJson) throws JSONException {
    }
}
