/*
 * Handles the reply to a switch request: handleRightJson either passes an error reply to
 * handleDefaultErr or reads response[0].result and reports to the ResultListener. Success is
 * reported only when Result equals "1".
 */
package com.symetor.touchID.request;

import android.content.Context;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.shop.common.ShopUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintSwitchResponse extends EbsBaseHandler {

    public interface ResultListener {

        void onSuccess();

        void onFailure(String message);
    }

    protected Context context;

    protected ResultListener callback;

    public FingerprintSwitchResponse(Context context, ResultListener callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {
        // The test is a substring search on the whole serialized JSON, so "errCode" anywhere, as a
        // key or inside a value, takes the error path.
        if (json.toString().contains("errCode")) {
            handleDefaultErr(json);
        } else {
            JSONArray responseArray = json.getJSONArray("response");
            JSONObject responseObj = (JSONObject) responseArray.get(0);
            JSONObject resultObj = responseObj.getJSONObject("result");
            Logger.debug(resultObj.toString());

            // getString throws JSONException if Result, Type or errMsg is missing; the exception
            // leaves this method, so neither callback runs.
            String result = resultObj.getString("Result");
            String type = resultObj.getString("Type");
            String errMsg = resultObj.getString("errMsg");

            if (ShopUtils.isEmpty(result) || !"1".equals(result)) {
                callback.onFailure(errMsg);
            } else {
                callback.onSuccess();
            }
        }
    }
}
