package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三段合并查询的应答：新开关（id "new"）、设备参数、老开关（id "old"）。
 * 任一开关为 "1" 时报告开启（状态 "1"），否则报告都已关闭。
 */
class SwitchQueryCallback extends EbsBaseHandler {
   private final SwitchQueryRequest.SwitchQueryListener listener;

   SwitchQueryCallback(SwitchQueryRequest.SwitchQueryListener listener) {
      this.listener = listener;
   }

   @Override
   protected void handleRightJson(JSONObject json) throws JSONException {
      String newValue = "";
      String deviceValue = "";
      String oldValue = "";
      JSONArray responses = json.getJSONArray("response");
      for (int i = 0; i < responses.length(); i++) {
         JSONObject item = responses.getJSONObject(i);
         if (!"01".equals(item.optString("status"))) {
            continue;
         }
         String value = firstParamValue(item.getJSONObject("result"));
         String id = item.optString("id");
         if ("new".equals(id)) {
            newValue = value;
         } else if ("old".equals(id)) {
            oldValue = value;
         } else {
            deviceValue = value;
         }
      }
      Logger.debug("switch query new:" + newValue + " device:" + deviceValue + " old:" + oldValue);
      // the switch state the settings page reads is "1" for open
      if ("1".equals(newValue) || "1".equals(oldValue)) {
         listener.onSwitchOpen("1", newValue, deviceValue, oldValue);
      } else {
         listener.onSwitchClosed();
      }
   }

   private static String firstParamValue(JSONObject result) {
      JSONArray params = result.optJSONArray("ParamArray");
      if (params == null || params.length() == 0) {
         return result.optString("ParamValue");
      }
      JSONObject first = params.optJSONObject(0);
      return first == null ? "" : first.optString("ParamValue");
   }
}
