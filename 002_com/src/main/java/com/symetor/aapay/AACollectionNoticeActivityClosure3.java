/*
 * Second network response handler for AACollectionNoticeActivity, separate from
 * AACollectionNoticeActivityClosure2. Its handleRightJson receives a reply's JSON object and may
 * throw JSONException, and its activity is fixed at construction.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class AACollectionNoticeActivityClosure3 extends EbsBaseHandler {
    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {}
    final AACollectionNoticeActivity activity;
    // Hands this class to ELibrary at load time
    static {
        ELibrary.getLibrary().i1("NTU=");
    }
    AACollectionNoticeActivityClosure3(AACollectionNoticeActivity activity) {
        this.activity = activity;
    }
}
