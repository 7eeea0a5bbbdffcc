package com.symetor.smb.requestAndHandler;

import com.symetor.base.CcbApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 老版本声纹开关（MobileVoiceprintSwitch）的参数请求体
 */
public class RequestHelper {

   /**
    * 查询老开关的请求体；每次返回新的可修改 Map，调用方会加入 "id"
    */
   public static Map<String, String> getDefaultParams() {
      Map<String, String> params = new HashMap<String, String>();
      params.put("txCode", "PC0002");
      params.put("UserId", CcbApplication.jsonResults().getLoginUserId());
      params.put("ParamName", "MobileVoiceprintSwitch");
      params.put("ChanelType", "00");
      params.put("ParamValue", "");
      params.put("Type", "1");
      params.put("GroupId", "002");
      params.put("Time", "");
      return params;
   }
}
