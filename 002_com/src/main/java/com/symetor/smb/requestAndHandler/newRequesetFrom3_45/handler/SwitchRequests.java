/*
 * Builds and sends requests about the MobileVoiceprintSwitch parameter. The query methods differ
 * only in Type, names and values. All of them go through sendSwitchQuery, which wraps the map in a
 * RequestInfo, submits it to RequestQueue and lets CommonOperation parse the reply for the given
 * handler. buildSwitchParams returns an unsent map for batching.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;

import java.util.HashMap;
import java.util.Map;

public class SwitchRequests {
   public static void queryMobileVoiceprintSwitch(Context context, EbsBaseHandler handler) {
      sendSwitchQuery(context, "2", "MobileVoiceprintSwitch", "1", handler);
   }

   public static void queryVoiceprintEverUsed(Context context, EbsBaseHandler handler) {
      // Sends two |-separated names with two |-separated values, in the same order.
      sendSwitchQuery(context, "2", "MobileVoiceprintSwitch|VoiceprintEverUse", "1|1", handler);
   }

   /**
    * Type "3" with an empty value; SecureControlFlow sends it from the close-voiceprint button and
    * treats success as the switch being off.
    */
   public static void queryMobileVoiceprintSwitchType3(Context context, EbsBaseHandler handler) {
      sendSwitchQueryType3(context, handler);
   }

   /**
    * Uses its own txCode and Type "1" with an empty value, attaches no handler or context, and
    * leaves adding an id to the caller.
    */
   public static Map<String, String> buildSwitchParams() {
      Map<String,String> params = new HashMap();
      params.put("txCode", "PC0003");
      params.put("UserId", CcbApplication.jsonResults().getLoginUserId());
      params.put("ParamName", "MobileVoiceprintSwitch");
      params.put("ChanelType", "00");
      params.put("ParamValue", "");
      params.put("Type", "1");
      params.put("GroupId", "002");
      params.put("Time", "");
      return params;
   }

   private static void sendSwitchQueryType3(Context context, EbsBaseHandler handler) {
      sendSwitchQuery(context, "3", "MobileVoiceprintSwitch", "", handler);
   }

   private static void sendSwitchQuery(Context context, String queryType, String paramName, String paramValue, EbsBaseHandler handler) {
      RequestInfo requestInfo = new RequestInfo();
      requestInfo.handler = handler;
      requestInfo.parserClass = CommonOperation.class.getName();
      if(context != null) {
         requestInfo.context = context;
      }

      Map<String,String> params = new HashMap();
      params.put("txCode", "PC0002");
      params.put("UserId", CcbApplication.jsonResults().getLoginUserId());
      params.put("ParamName", paramName);
      params.put("ChanelType", "00");
      params.put("ParamValue", paramValue);
      params.put("Type", queryType);
      params.put("GroupId", "002");
      params.put("Time", "");
      requestInfo.body = params;
      RequestQueue.getInstance().submit((Object) requestInfo);
   }
}
