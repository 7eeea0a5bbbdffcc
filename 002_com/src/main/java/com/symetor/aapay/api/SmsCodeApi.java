/*
 * Asks the server to send an SMS verification code with transaction code SJ6024. requestSmsCode
 * builds a DialogErrorCallback that checks the reply's SUCCESS flag and relays onSuccess, onFail
 * and onDone to the caller's SmsCallback. postSmsCode then sends the account number, key, type and
 * message content through AnnuitySmsHelper.
 */
package com.symetor.aapay.api;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信验证码接口
 */
public class SmsCodeApi {
    private static void postSmsCode(CcbBaseAct act, String accountNumber,
                                    String key, String type, String smsContent, EbsBaseHandler handler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("TXCODE", "SJ6024");
        map.put("ACCT_NO", accountNumber);
        map.put("NSKEY", key);
        map.put("TYPE", type);
        map.put("SMSCONTENT", smsContent);

        String url = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
        AnnuitySmsHelper.sendRequest(act, handler, map, true, url);
    }

    public static void requestSmsCode(CcbBaseAct act, String accountNumber,
                                      String key, String type, final String smsContent,
                                      final SmsCallback callback) {

        DialogErrorCallback callbackN = new DialogErrorCallback() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // getBoolean throws JSONException when SUCCESS is missing, and a false flag goes
                // to the dialog error path. Success carries no data to the caller.
                boolean success = json.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onFail() {
                callback.onFail();
            }

            @Override
            protected void onDone() {
                callback.onDone();
            }
        };

        // The handler is created first because postSmsCode needs it as the reply target.
        postSmsCode(act, accountNumber, key, type, smsContent, callbackN);
    }

    public interface SmsCallback {

        void onSuccess();

        void onFail();

        void onDone();
    }
}
