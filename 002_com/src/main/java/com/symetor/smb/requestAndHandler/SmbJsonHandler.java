/*
 * Turns a server JSON reply into a pass/fail callback. An error reply goes to the base class's
 * default error handling and then to the optional ErrorCallback. Otherwise the first result
 * object's Result field chooses between the listener's onSuccess and onFailure with errMsg;
 * callback must be non-null for any reply without errCode.
 */
package com.symetor.smb.requestAndHandler;

import android.content.Context;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.shop.common.ShopUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmbJsonHandler extends EbsBaseHandler {
   private SmbResultListener callback = null;
   private Context context;
   private SmbJsonHandler.ErrorCallback errorCallback;

   public SmbJsonHandler(Context context, SmbResultListener callback) {
      this.context = context;
      this.callback = callback;
   }

   public SmbJsonHandler(Context context, SmbResultListener callback, SmbJsonHandler.ErrorCallback errorCallback) {
      this.context = context;
      this.callback = callback;
      this.errorCallback = errorCallback;
   }

   @Override
   protected void handleRightJson(JSONObject jsonObject) throws JSONException {
      String recevierJsonObject = jsonObject.toString();
      // This is a substring test on the whole serialized JSON, so errCode appearing as any key or
      // value routes here.
      if(recevierJsonObject.contains("errCode")) {
         this.handleDefaultErr(jsonObject);
         if(this.errorCallback != null) {
            this.errorCallback.onError();
         }
      } else {
         JSONArray responseArray = jsonObject.getJSONArray("response");
         // Expects {"response":[{"result":{...}}]}; a missing key or an empty array throws
         // JSONException.
         JSONObject responseJson = ((JSONObject)responseArray.get(0)).getJSONObject("result");
         Logger.debug(responseJson.toString());
         String Result = responseJson.getString("Result");
         // The value is unused, but getString still throws when Type is absent, so Type is
         // required.
         responseJson.getString("Type");
         String errMsg = responseJson.getString("errMsg");
         if(!ShopUtils.isEmpty(Result) && "1".equals(Result)) {
            this.callback.onSuccess();
         } else {
            this.callback.onFailure(errMsg);
         }
      }

   }

   public interface ErrorCallback {
      void onError();
   }
}
