/*
 * Parses the reply to a fingerprint request and reports the result to the listener given at
 * construction, as onSuccess or onFailure.
 */
package com.symetor.touchID.fingerprintManager.login;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.symetor.base.net.EbsBaseHandler;

public class LoginResponseHandler extends EbsBaseHandler {

    protected ResultListener listener;

    public LoginResponseHandler(ResultListener l) {
        this.listener = l;
    }

    @Override
    protected void handleRightJson(JSONObject resObj) throws JSONException {
        String sAppHeader = resObj.toString();
        // The test is on the whole JSON text, so "errCode" appearing as any key or value sends the
        // reply to the default error path.
        if (sAppHeader.contains("errCode")) {
            handleDefaultErr(resObj);
            return;
        }

        JSONArray response = resObj.getJSONArray("response");
        JSONObject mailJfbBrwObj = (JSONObject) response.get(0);
        JSONObject rtnResBody = mailJfbBrwObj.getJSONObject("result");

        String operResult = rtnResBody.getString("oper_result");
        // Only an oper_result of exactly "1" counts as success.
        if ("1".equals(operResult)) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    public interface ResultListener {
        void onSuccess();

        void onFailure();
    }
}
