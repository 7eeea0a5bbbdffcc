/*
 * Sends one batched request carrying three parameter maps and hands the reply to
 * SwitchQueryCallback for the given SwitchQueryListener. The body is a list of the voiceprint
 * switch query tagged id "new", the device parameters, and the default parameters tagged id "old".
 * Session headers come from ConfigStore.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler;

import android.content.Context;

import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.listener.ConfigStore;
import com.symetor.smb.requestAndHandler.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SwitchQueryRequest {
   public static String newSwitchKey = "newVoiceprintSwitchOpen";
   public static String oldSwitchKey = "oldVOiceprintSwitchOpen";
   public static String bothSwitchCloseKey = "bothVoiceprintSwitchClose";

   public static void requestSwitchStatus(Context context, SwitchQueryListener listener) {
      SwitchQueryCallback callback = new SwitchQueryCallback(listener);
      RequestInfo requestInfo = new RequestInfo();
      requestInfo.handler = callback;
      requestInfo.parserClass = CommonOperation.class.getName();
      // The list order is new, device, old, and the device map carries no id.
      ArrayList bodyList = new ArrayList();
      Map newSwitchParams = SwitchRequests.buildSwitchParams();
      // id is set on the map returned by buildSwitchParams, which creates a new map on each call.
      newSwitchParams.put("id", "new");
      bodyList.add(newSwitchParams);
      Map<String,String> deviceParams = DeviceInfoRequests.buildDeviceParams();
      bodyList.add(deviceParams);
      Map oldSwitchParams = RequestHelper.getDefaultParams();
      oldSwitchParams.put("id", "old");
      bodyList.add(oldSwitchParams);
      requestInfo.headers = new HashMap();
      // Four session values, each read with the flag true, become request headers of the same
      // names.
      requestInfo.headers.put("SKEY", ConfigStore.getValueWithFlag("SKEY", true));
      requestInfo.headers.put("MBSKEY", ConfigStore.getValueWithFlag("MBSKEY", true));
      requestInfo.headers.put("BRANCHID", ConfigStore.getValueWithFlag("BRANCHID", true));
      requestInfo.headers.put("USERID", ConfigStore.getValueWithFlag("USERID", true));
      if(context != null) {
         requestInfo.context = context;
      }

      // The body is a list here, where the single-query helpers send one map.
      requestInfo.body = bodyList;
      RequestQueue.getInstance().submit((Object) requestInfo);
   }

   public interface SwitchQueryListener {
      void onSwitchOpen(String switchState, String newSwitchValue, String deviceParamValue, String oldSwitchValue);

      void onSwitchClosed();
   }
}
