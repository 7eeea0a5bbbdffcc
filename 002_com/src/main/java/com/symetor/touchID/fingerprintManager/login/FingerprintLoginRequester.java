/*
 * Sends the request that turns fingerprint login and payment on or off, with both switches coded
 * in one set_flag value: "0" neither, "1" login, "2" pay, "3" both. Each public request method
 * reads the other switch from FingerprintSettings, so changing one switch keeps the other. It then
 * passes the flag to sendFingerFlagRequest, which queues the request and leaves the reply to the
 * given handler.
 */
package com.symetor.touchID.fingerprintManager.login;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.touchID.fingerprintManager.settings.FingerprintSettings;

import java.util.HashMap;

public class FingerprintLoginRequester {
    public static void requestLoginOn(Context context, EbsBaseHandler callback) {
        // Example: with pay already on, turning login on sends "3"; with pay off it sends "1".
        String flag = FingerprintSettings.isPayEnabled() ? "3" : "1";
        sendFingerFlagRequest(context, flag, callback);
    }

    public static void requestLoginOff(Context context, EbsBaseHandler callback) {
        String flag = FingerprintSettings.isPayEnabled() ? "2" : "0";
        sendFingerFlagRequest(context, flag, callback);
    }

    public static void requestPayOn(Context context, EbsBaseHandler callback) {
        String flag = FingerprintSettings.isLoginEnabled() ? "3" : "2";
        sendFingerFlagRequest(context, flag, callback);
    }

    public static void requestPayOff(Context context, EbsBaseHandler callback) {
        String flag = FingerprintSettings.isLoginEnabled() ? "1" : "0";
        sendFingerFlagRequest(context, flag, callback);
    }

    public static void sendFingerFlagRequest(Context context, String flag, EbsBaseHandler callback) {
        RequestInfo req = new RequestInfo();
        req.handler = callback;
        req.parserClass = CommonOperation.class.getName();

        HashMap mapBody = new HashMap();
        mapBody.put("txCode", "PZW001");
        mapBody.put("chanl_cust_no", CcbApplication.jsonResults().getCustNo());
        mapBody.put("set_flag", flag);
        req.body = mapBody;

        HashMap<String, String> p = new HashMap<String, String>();
        p.put("DataDic", "1");
        req.params = p;

        req.url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
        // Without a context, the request keeps whatever context RequestInfo has by default.
        if (context != null)
            req.context = context;

        // Submission returns at once; the outcome reaches the callback.
        RequestQueue.getInstance().submit((Object) req);
    }
}
