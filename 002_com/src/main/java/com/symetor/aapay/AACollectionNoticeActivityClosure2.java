/*
 * Network response handler that keeps one AACollectionNoticeActivity in a final field. A reply's
 * JSON object arrives through handleRightJson, and AACollectionNoticeActivityClosure2x1 reaches
 * the activity through this package-private field.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class AACollectionNoticeActivityClosure2 extends EbsBaseHandler {
    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {}
    final AACollectionNoticeActivity activity;
    // Hands this class to ELibrary at load time
    static {
        ELibrary.getLibrary().i1("NTQ=");
    }
    AACollectionNoticeActivityClosure2(AACollectionNoticeActivity activity) {
        this.activity = activity;
    }
}
