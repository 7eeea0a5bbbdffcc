/*
 * Handles the reply to the phone-binding request. An error reply goes to the base handler's error
 * path. Otherwise the result's UserToken and LoginName go to the private keychain preferences, the
 * token becomes AAPayDevice.deviceId, and a user-info query starts whose reply goes to
 * BoundUserInfoHandler.
 */
package com.symetor.aapay;

import com.symetor.aapay.device.AAPayDevice;
import com.symetor.base.net.EbsBaseHandler;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

class BindPhoneHandler extends EbsBaseHandler {
    final AABindPhoneDialogActivity activity;

    static {
        ELibrary.getLibrary().i1("MTM=");
    }

    BindPhoneHandler(AABindPhoneDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void handleRightJson(JSONObject json) throws JSONException {
        // Checks the whole reply text, so errCode appearing anywhere in it, even inside a value,
        // counts as an error.
        if (json.toString().contains("errCode")) {
            handleDefaultErr(json);
            return;
        }
        // 绑定所得的 UserToken 即本机的标识（与登录名同存于 keychain），此后按它查询客户信息
        JSONObject result = json.getJSONArray("response").getJSONObject(0).getJSONObject("result");
        // optString yields an empty string when UserToken is absent, and that empty value is
        // stored and sent on.
        String userToken = result.optString("UserToken");
        // commit writes synchronously, so the token is saved before the user-info query begins.
        activity.getSharedPreferences("keychain", Context.MODE_PRIVATE).edit().putString("UserToken", userToken)
                .putString("LoginName", result.optString("LoginName")).commit();
        AAPayDevice.deviceId = userToken;
        new AAMenu().queryUserInfo(activity, userToken, new BoundUserInfoHandler(activity));
    }
}
