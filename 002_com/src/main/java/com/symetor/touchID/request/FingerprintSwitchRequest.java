/*
 * Sends a change to the device-level fingerprint switch under transaction code PC0004.
 * requestSwitchOn and requestSwitchOff differ only in Type and ParamValue, and both go through
 * sendSwitchRequest. That method builds the body from the logged-in user id and the phone's device
 * id, adds four headers from ConfigStore and queues the request; the outcome goes to the given
 * EbsBaseHandler.
 */
package com.symetor.touchID.request;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.listener.ConfigStore;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

public class FingerprintSwitchRequest {

    /**
     * 注册指纹开关
     * @param context
     * @param resultListener
     */
    public static void requestSwitchOn(Context context,EbsBaseHandler resultListener){
        // Registration sends Type "2" with ParamValue "1".
        sendSwitchRequest(context, "2", "MobileFingerprintSwitch", "1", resultListener);
    }

    /**
     * 注销指纹开关
     * @param context
     * @param resultListener
     */
    public static void requestSwitchOff(Context context,EbsBaseHandler resultListener){
        // Deregistration sends Type "3" with an empty ParamValue.
        sendSwitchRequest(context, "3", "MobileFingerprintSwitch", "", resultListener);
    }
    /**
     *
     * @param type 类型
     * @param resultListener
     */
    private static void sendSwitchRequest(Context context, String type, String paramName, String paramValue, EbsBaseHandler resultListener) {
        RequestInfo requestInfo = new RequestInfo();

        requestInfo.handler = resultListener;
        // The reply parser is named by its class name, CommonOperation, rather than passed as an
        // instance.
        requestInfo.parserClass = CommonOperation.class.getName();
        if (context != null) {
            requestInfo.context = context;
        }

        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("txCode", "PC0004");
        // 取客户号
        String customerId = null;
        customerId = CcbApplication.jsonResults().getLoginUserId();
        // 取设备标示符
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId can return null; a null or empty result is replaced by a
        // fixed constant, so DeviceId is always filled.
        String deviceId1 = tm.getDeviceId();
        if (AppHelper.isNullOrEmpty(deviceId1)) {
            deviceId1 = "00000000000000";
        }
        deviceId = deviceId1;
        requestMap.put("UserId", customerId);              // 用户客户号
        requestMap.put("ParamName", paramName);          // 指纹开关
        requestMap.put("ChanelType", "00");                // 渠道类型
        requestMap.put("DeviceId", deviceId);              // 设备标志号
        requestMap.put("ParamValue", paramValue);                // 开关值
        requestMap.put("Type", type);                      // 类型
        requestMap.put("GroupId", "003");                  // 组标示
        requestMap.put("Time", "");                        // 时间

        requestInfo.body = requestMap;

        requestInfo.headers = new HashMap<String, String>();
        // The four headers are read from ConfigStore by key, each fetched with its flag set to
        // true.
        requestInfo.headers.put("SKEY", ConfigStore.getValueWithFlag("SKEY", true));
        requestInfo.headers.put("MBSKEY", ConfigStore.getValueWithFlag("MBSKEY", true));
        requestInfo.headers.put("BRANCHID", ConfigStore.getValueWithFlag("BRANCHID", true));
        requestInfo.headers.put("USERID", ConfigStore.getValueWithFlag("USERID", true));

        RequestQueue.getInstance().submit((Object) requestInfo);
    }
}
