/*
 * Builds and queues one NFP001 request for the logged-in user, with the type chosen by the public
 * entry point; the reply goes to the given EbsBaseHandler, with CommonOperation named as parser.
 */
package com.symetor.touchID;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;

import java.util.HashMap;

public class FingerprintStatusRequest {

    private static void sendRequest(String type, String status, EbsBaseHandler callback) {
        Logger.debug("------ request NFP001 ----");
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.handler = callback;
        requestInfo.parserClass = CommonOperation.class.getName();
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("txCode", "NFP001");
        requestMap.put("mobileNo", CcbApplication.jsonResults().getLoginUserId());
        // Type "2" is the only type that also carries setStatus, so openFingerprint sends type "1"
        // without it and closeFingerprint sends type "2" with setStatus "2".
        requestMap.put("type", type);
        if (type.equals("2"))
            requestMap.put("setStatus", status);
        requestInfo.body = requestMap;
        RequestQueue.getInstance().submit((Object) requestInfo);
    }

    public static void openFingerprint(EbsBaseHandler callback) {
        sendRequest("1", "", callback);
    }

    public static void closeFingerprint(EbsBaseHandler callback) {
        sendRequest("2", "2", callback);
    }
}
