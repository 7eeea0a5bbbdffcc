/*
 * Handles the reply to closing a collection: an error goes to the base error path, while success
 * redraws the page from the returned result and then shows the closed notice.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class CloseOrderHandler extends EbsBaseHandler {
    final AACollecitonCodeActivity activity;

    static {
        ELibrary.getLibrary().i1("MjU=");
    }

    CloseOrderHandler(AACollecitonCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {
        if (json.toString().contains("errCode")) {
            handleDefaultErr(json);
            return;
        }
        // showState runs first, so the page already shows the ended state when the notice appears.
        activity.showState(json.getJSONArray("response").getJSONObject(0).getJSONObject("result"));
        activity.showClosed();
    }
}
