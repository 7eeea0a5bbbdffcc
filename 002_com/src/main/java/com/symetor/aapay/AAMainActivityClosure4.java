package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler for one request. The flag is fixed when the handler is built, so each request
 * keeps its own value.
 */
class AAMainActivityClosure4 extends EbsBaseHandler {
    final AAMainActivity activity;
    final boolean flag;

    static {
        // Runs once when this class loads, not per request.
        ELibrary.getLibrary().i1("MTIw");
    }

    AAMainActivityClosure4(AAMainActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    protected void handleRightJson(JSONObject responseJson) throws JSONException {
    }
}
