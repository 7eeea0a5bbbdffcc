/*
 * Handles the customer info reply to the query sent from AAMainActivity.onStartConn. On errCode it
 * reports the error and passes false to doAfter200. Otherwise it passes true, copies CUST_NM,
 * MOBILE and CUST_ID from response[0].result into the activity, and marks the first load done so
 * onResume may re-query accounts. It then starts the PAA010 account query.
 */
package com.symetor.aapay;

import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoHandler extends EbsBaseHandler {
    final AAMainActivity activity;

    static {
        ELibrary.getLibrary().i1("MTIx");
    }

    UserInfoHandler(AAMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void handleRightJson(JSONObject responseJson) throws JSONException {
        // 本页的首个请求：失败时本页关闭
        if (responseJson.toString().contains("errCode")) {
            handleDefaultErr(responseJson);
            doAfter200(false);
            return;
        }
        doAfter200(true);
        JSONObject result = responseJson.getJSONArray("response").getJSONObject(0).getJSONObject("result");
        AAMainActivity.setCustName(activity, result.optString("CUST_NM"));
        AAMainActivity.setMobile(activity, result.optString("MOBILE"));
        AAMainActivity.setCustId(activity, result.optString("CUST_ID"));
        AAMainActivity.setFirstLoad(activity, false);
        AAMainActivity.setLoadCount(activity, 0);
        // 收款账户
        activity.queryAccounts();
    }
}
