/*
 * Handles each status-query reply for the collection-code page. The first reply, whether or not it
 * is an error, is reported to the base class's doAfter200 with its success flag. Error replies
 * then go to the base error path; successful ones redraw the page through showState.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class StatusQueryHandler extends EbsBaseHandler {
    final AACollecitonCodeActivity activity;

    static {
        ELibrary.getLibrary().i1("MjQ=");
    }

    StatusQueryHandler(AACollecitonCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {
        // Computed before firstQuery is checked, so a failed first reply is still reported as the
        // first one.
        boolean ok = !json.toString().contains("errCode");
        // 进入本页时的首次查询决定本页是否保留
        if (activity.firstQuery()) {
            doAfter200(ok);
        }
        if (!ok) {
            handleDefaultErr(json);
            return;
        }
        activity.showState(json.getJSONArray("response").getJSONObject(0).getJSONObject("result"));
    }
}
