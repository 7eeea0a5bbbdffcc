/*
 * Handles the user-info reply that follows a successful bind. An error reply goes to the base
 * error path. Otherwise the customer name and mobile number from the result are stored on the
 * binding activity, and its result dialog is shown.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class BoundUserInfoHandler extends EbsBaseHandler {
    final AABindPhoneDialogActivity activity;

    static {
        ELibrary.getLibrary().i1("MTQ=");
    }

    BoundUserInfoHandler(AABindPhoneDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {
        if (json.toString().contains("errCode")) {
            handleDefaultErr(json);
            return;
        }
        // 本机绑定的客户（PAA001）
        JSONObject result = json.getJSONArray("response").getJSONObject(0).getJSONObject("result");
        // Both fields must be set before handleResult, whose dialog message reads them.
        AABindPhoneDialogActivity.setCardName(activity, result.optString("CUST_NM"));
        AABindPhoneDialogActivity.setBindPhone(activity, result.optString("MOBILE"));
        AABindPhoneDialogActivity.handleResult(activity, json);
    }
}
