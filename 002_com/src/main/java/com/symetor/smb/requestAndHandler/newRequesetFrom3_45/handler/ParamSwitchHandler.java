/*
 * Reads the MobileVoiceprintSwitch entry from a parameter reply and reports on, off or error
 * through SwitchCallback. A Result failure shows errMsg as a toast before onError, while the
 * errCode path calls onError without a toast.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler;

import android.content.Context;

import com.symetor.dataCollection.util.ArrayParamUtils;
import com.symetor.shop.common.ShopUtils;
import com.symetor.shop.common.ToastUtil;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.base.ParamResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamSwitchHandler extends ParamResponseHandler {
   private ParamSwitchHandler.SwitchCallback callback;
   private Context context;

   public ParamSwitchHandler(Context context, ParamSwitchHandler.SwitchCallback callback) {
      this.callback = callback;
      this.context = context;
   }

   @Override
   public void onFailed() {
      if(this.callback != null) {
         this.callback.onError();
      }

   }

   @Override
   public void onFailedWithMessage(String errMsg) {
      ToastUtil.show(this.context, errMsg);
      if(this.callback != null) {
         this.callback.onError();
      }

   }

   @Override
   public void onParamsReceived(JSONArray paramArray) throws JSONException {
      // An array that ArrayParamUtils judges invalid reports onError rather than off.
      if(ArrayParamUtils.isValidArray(paramArray)) {
         String paramValue = null;

         for(int i = 0; i < paramArray.length(); ++i) {
            JSONObject param = (JSONObject)paramArray.get(i);
            // Every entry needs ParamName; a missing key throws JSONException.
            String paramName = param.getString("ParamName");
            // Keeps the last matching entry's ParamValue, and other or empty names leave it
            // unchanged; for example,
            // [{ParamName:"X"},{ParamName:"MobileVoiceprintSwitch",ParamValue:"1"}] ends with "1".
            String paramValue2 = ShopUtils.isEmpty(paramName)?paramValue:("MobileVoiceprintSwitch".equals(paramName)?param.getString("ParamValue"):paramValue);
            paramValue = paramValue2;
         }

         // Only "1" means on; no matching entry (null) or any other value reports off.
         if(!ShopUtils.isEmpty(paramValue) && "1".equals(paramValue)) {
            if(this.callback != null) {
               this.callback.onSwitchOn();
            }
         } else if(this.callback != null) {
            this.callback.onSwitchOff();
         }
      } else if(this.callback != null) {
         this.callback.onError();
      }

   }

   public interface SwitchCallback {
      void onSwitchOn();

      void onSwitchOff();

      void onError();
   }
}
