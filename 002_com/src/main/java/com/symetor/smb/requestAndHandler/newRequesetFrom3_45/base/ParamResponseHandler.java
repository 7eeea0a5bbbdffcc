/*
 * Base handler for parameter queries that unwraps the response envelope and leaves the outcome to
 * subclasses. An errCode anywhere in the JSON triggers default error handling and then onFailed. A
 * Result of "1" hands result.ParamArray to onParamsReceived, and any other Result, including
 * empty, calls onFailedWithMessage with errMsg.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.base;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.shop.common.ShopUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParamResponseHandler extends EbsBaseHandler {
   private RefreshTask listener;

   @Override
   protected void handleRightJson(JSONObject jsonObject) throws JSONException {
      if(jsonObject.toString().contains("errCode")) {
         this.handleDefaultErr(jsonObject);
         this.onFailed();
      } else {
         JSONArray responseArray = jsonObject.getJSONArray("response");
         JSONObject responseJson = ((JSONObject)responseArray.get(0)).getJSONObject("result");
         Logger.debug(responseJson.toString());
         String Result = responseJson.getString("Result");
         // The value is discarded, but the call makes Type mandatory, because a missing key throws
         // JSONException.
         responseJson.getString("Type");
         String errMsg = responseJson.getString("errMsg");
         if(!ShopUtils.isEmpty(Result) && "1".equals(Result)) {
            // A missing ParamArray throws here instead of reaching onFailedWithMessage.
            this.onParamsReceived(responseJson.getJSONArray("ParamArray"));
         } else {
            this.onFailedWithMessage(errMsg);
         }
      }

      if(this.listener != null) {
         this.listener.refresh();
      }

   }

   public abstract void onFailedWithMessage(String errorMessage);

   public abstract void onFailed();

   public abstract void onParamsReceived(JSONArray paramArray) throws JSONException;
}
