package com.symetor.smb.requestAndHandler;

import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;

import java.util.Map;

/**
 * 设置老版本声纹开关的值（空串即关闭）
 */
public class SmbRequestSender {

   public static void sendRequest(String switchValue, EbsBaseHandler handler) {
      Map<String, String> params = RequestHelper.getDefaultParams();
      params.put("Type", "2");
      params.put("ParamValue", switchValue);
      RequestInfo requestInfo = new RequestInfo();
      requestInfo.handler = handler;
      requestInfo.parserClass = CommonOperation.class.getName();
      requestInfo.body = params;
      RequestQueue.getInstance().submit((Object) requestInfo);
   }
}
