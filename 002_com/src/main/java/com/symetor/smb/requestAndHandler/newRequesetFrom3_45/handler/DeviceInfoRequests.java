/*
 * Builds device-scoped parameter requests. Both paths read the logged-in user ID from the
 * application results object and the device ID from TelephonyManager. buildDeviceParams only
 * returns a map for a caller to batch. sendDeviceQuery wraps its map in a RequestInfo and submits
 * it to the shared RequestQueue, where CommonOperation parses the reply for the given handler.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoRequests {
   /**
    * Uses Type "1" with empty ParamValue and Time, the same GroupId and channel as
    * sendDeviceQuery, but its own txCode.
    */
   public static Map<String, String> buildDeviceParams() {
      Map params = new HashMap();
      params.put("txCode", "PC0005");
      String userId = CcbApplication.jsonResults().getLoginUserId();
      TelephonyManager tm = (TelephonyManager)CcbApplication.jsonResults().context.getSystemService("phone");
      // A null or empty device ID is replaced by a fixed constant, so DeviceId is never empty;
      // getDeviceId is called twice.
      String deviceId = AppHelper.isNullOrEmpty(tm.getDeviceId())?"00000000000000":tm.getDeviceId();
      params.put("UserId", userId);
      params.put("ParamName", "MobileVoiceprintID|MobileVoiceprintVersion");
      params.put("ChanelType", "00");
      params.put("DeviceId", deviceId);
      params.put("ParamValue", "");
      params.put("Type", "1");
      params.put("GroupId", "002");
      params.put("Time", "");
      return params;
   }

   public static void queryVoiceprintModelAndVersion(Context context, EbsBaseHandler handler) {
      // Uses Type "2" with two |-separated names and two |-separated values, in matching order.
      sendDeviceQuery(context, "2", "MobileECUACVoiceprintModelISEffect|MobileVoiceprintVersion", "1|3.0", handler);
   }

   private static void sendDeviceQuery(final Context context, final String queryType, final String paramName, final String paramValue, final EbsBaseHandler handler) {
      RequestInfo requestInfo = new RequestInfo();
      requestInfo.handler = handler;
      requestInfo.parserClass = CommonOperation.class.getName();
      if(context != null) {
         requestInfo.context = context;
      }

      Map<String,String> params = new HashMap();
      params.put("txCode", "PC0004");
      String userId = CcbApplication.jsonResults().getLoginUserId();
      // context is required here because it supplies the telephony service.
      TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
      String deviceId = AppHelper.isNullOrEmpty(tm.getDeviceId())?"00000000000000":tm.getDeviceId();
      params.put("UserId", userId);
      params.put("ParamName", paramName);
      params.put("ChanelType", "00");
      params.put("DeviceId", deviceId);
      params.put("ParamValue", paramValue);
      params.put("Type", queryType);
      params.put("GroupId", "002");
      params.put("Time", "");
      requestInfo.body = params;
      RequestQueue.getInstance().submit((Object) requestInfo);
   }
}
