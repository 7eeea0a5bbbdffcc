/*
 * Drives an extra identity check after a server response, keeping all state in static fields, so a
 * new start overwrites the previous context and parameters. startSecureControl stores its
 * arguments and the response headers, reads the local fingerprint and voiceprint switches, and
 * ends at once with onSwitchOff when none is on. Otherwise mode picks the route: "1" tries
 * fingerprint then voiceprint, "2" goes to bind check, and anything else first queries the bind
 * flag. Routes end in FlowListener.onSwitchOff when passed or when nothing applies, in onCancel on
 * cancel or failure, or in the bind-check activity.
 */
package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.setquestion.BindFlagQuery;
import com.symetor.smb.VoiceAuthManager;
import com.symetor.smb.VoiceUpdateManager;
import com.symetor.smb.VoiceprintMessages;
import com.symetor.smb.requestAndHandler.SmbJsonHandler;
import com.symetor.smb.requestAndHandler.SmbResultListener;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.InputRandomCharThenGoBindCheckActivity;
import com.symetor.smb.placeholder.TokenExpiryRequest;
import com.symetor.smb.voiceprint.VoiceprintSwitches;
import com.symetor.touchID.TouchIdSupport;
import com.symetor.touchID.api.FingerprintFacade;
import com.symetor.touchID.api.ui.FingerprintDialogEngine;
import com.symetor.touchID.api.ui.FingerprintDialogListener;
import com.brinolin.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureControlFlow {
   /**
    * Flow state is set by saveState and read later from asynchronous callbacks, so it must stay in
    * place until the flow finishes. The four switch flags start with their initial values only
    * once and are not reset between runs except where assigned below.
    */
   private static FlowListener flowListener;
   private static Context context;
   private static HttpResult verifyInfo;
   private static String mode;
   private static String mobileNo;
   private static String accountPay;
   private static boolean forResult;
   private static String password;
   private static String securityCode;
   private static String secMsg;
   private static boolean voiceprintSwitchOn = false;
   private static boolean voiceprintActive = false;
   private static boolean fingerprintAll = false;
   private static boolean fingerprintThisDevice = false;

   /**
    * result must be non-null, because its headers are saved before any check runs.
    */
   public static void startSecureControl(Context ctx, HttpResult result, String flowMode, String mobile, FlowListener listener, String accPay, boolean needResult, String pwd, String secCode, String secMessage) {
      Logger.debug("seccontrol : " + flowMode);
      saveState(ctx, result, flowMode, mobile, listener, accPay, needResult, pwd, secCode, secMessage);
      RequestUtils.saveResponseHeaders(result.getHeaders());
      checkFingerprintState();
   }

   private static void saveState(Context ctx, HttpResult result, String flowMode, String mobile, FlowListener listener, String accPay, boolean needResult, String pwd, String secCode, String secMessage) {
      context = ctx;
      verifyInfo = result;
      mode = flowMode;
      mobileNo = mobile;
      flowListener = listener;
      accountPay = accPay;
      forResult = needResult;
      password = pwd;
      securityCode = secCode;
      secMsg = secMessage;
   }

   private static void checkFingerprintState() {
      // The device fingerprint switch is read only outside mode "2" and only when the hardware
      // check passes; otherwise fingerprintThisDevice keeps its earlier value.
      if(!"2".equals(mode)) {
         if(TouchIdSupport.isSupported(context)) {
            fingerprintThisDevice = VoiceprintSwitches.isFingerprintSwitchOn();
            Logger.debug("newFingerprintSwitch_this_device :" + fingerprintThisDevice);
         }
      } else {
         fingerprintAll = false;
      }

      checkVoiceprintState();
   }

   private static void checkVoiceprintState() {
      voiceprintSwitchOn = VoiceprintSwitches.isVoiceprintSwitchOn();
      voiceprintActive = VoiceprintSwitches.isEcuacVoiceEffectOn();
      Logger.debug("newFingerprintSwitch_all :" + fingerprintAll);
      Logger.debug("newFingerprintSwitch_this_device :" + fingerprintThisDevice);
      Logger.debug("newVoiceprintSwitch :" + voiceprintSwitchOn);
      Logger.debug("newVoiceprintActiveOnDevice :" + voiceprintActive);
      // With all three flags off there is nothing to verify, so the flow ends as passed;
      // voiceprintActive alone does not count. For example, voiceprint on and fingerprint off goes
      // on to startVerification.
      if(!fingerprintAll && !fingerprintThisDevice && !voiceprintSwitchOn) {
         flowListener.onSwitchOff();
      } else {
         startVerification();
      }

   }

   protected static void startVerification() {
      // Mode "1" goes to fingerprint then voiceprint, "2" goes to bind check, and any other value,
      // including null, goes to the bind-flag query first.
      if("1".equals(mode)) {
         startFingerprintFlow();
      } else if("2".equals(mode)) {
         startBindCheck();
      } else {
         BindFlagQuery.getInstance().queryBindFlag(context, new BindFlagListener(), true, false);
      }

   }

   private static void startTouchIdVerify() {
      if(FingerprintFacade.hasEnrolledFingers(context)) {
         TouchIdVerifyCallback callback = new TouchIdVerifyCallback();
         (new FingerprintDialogEngine(context, callback, "", 3, 3)).show();
      } else {
         flowListener.onSwitchOff();
      }
   }

   /**
    * Fingerprint is tried only when this device's switch is on; otherwise the flow goes straight
    * to voiceprint.
    */
   private static void startFingerprintFlow() {
      if(fingerprintThisDevice) {
         startFingerprintVerify();
      } else {
         startVoiceprintFlow();
      }

   }

   protected static void startFingerprintVerify() {
      // No enrolled fingers falls back to voiceprint rather than ending the flow.
      if(FingerprintFacade.hasEnrolledFingers(context)) {
         FingerprintVerifyCallback callback = new FingerprintVerifyCallback();
         (new FingerprintDialogEngine(context, callback, "", 3, 3)).show();
      } else {
         startVoiceprintFlow();
      }

   }

   private static void startVoiceprintFlow() {
      // There are three cases. Switch on and active runs a token expiry check, then either auth or
      // update. Switch on but not active shows a dialog offering close or update. Switch off
      // passes with onSwitchOff. For example, switch on with active off shows the dialog.
      if(voiceprintSwitchOn && voiceprintActive) {
         TokenExpiryRequest.checkTokenExpiry(context, new TokenCheckCallback(context, new ResultCallback()));
      } else if(voiceprintSwitchOn) {
         showCloseFingerprintDialog(context, flowListener);
      } else {
         flowListener.onSwitchOff();
      }

   }

   private static void startBindCheck() {
      goToBindCheck();
   }

   protected static void goToBindCheck() {
      // Bind check needs the voiceprint switch or fingerprintAll, or else the flow passes. The
      // activity receives the stored mobile, account, password, security code and message as
      // extras, and the flow's own listener is not called on this path.
      if(voiceprintSwitchOn || fingerprintAll) {
         Intent intent = (new Intent(context, InputRandomCharThenGoBindCheckActivity.class)).putExtra("mobileNo", mobileNo).putExtra("accappay", accountPay).putExtra("isForResult", forResult).putExtra("password", password).putExtra("securityCode", securityCode).putExtra("SECMSG", secMsg);
         context.startActivity(intent);
      } else {
         flowListener.onSwitchOff();
      }

   }

   protected static void showCloseFingerprintDialog(Context context, FlowListener listener) {
      // The "关闭声纹" button sends the type-3 switch request, and the "立即更新" button starts a
      // voiceprint update.
      DialogUtil.showDialog(context, false, null, context.getResources().getDrawable(R.drawable.warn), VoiceprintMessages.customerUpdateRequiredPrompt, "关闭声纹", new CloseFingerprintListener(context, listener), "立即更新", new UpdateClickListener(listener));
   }

   private static void sendSwitchType3(Context context, FlowListener listener) {
      // This SmbJsonHandler has no ErrorCallback, so an errCode reply gets only default error
      // handling and no FlowListener method runs.
      SwitchRequests.queryMobileVoiceprintSwitchType3(context, new SmbJsonHandler(context, new SwitchType3ResultListener(listener, context)));
   }

   protected static void showFingerprintWarn(Context context, FlowListener listener) {
      // Shows the network-busy prompt, whose single OK button ends the flow with onCancel.
      showWarnDialog(context, VoiceprintMessages.networkBusyPrompt, new WarnDialogListener(context, listener));
   }

   private static void startVoiceAuth(Context context, FlowListener listener) {
      VoiceAuthManager.getInstance().start(new VoiceAuthCallback(listener, context));
   }

   private static void startVoiceUpdate(FlowListener listener) {
      VoiceUpdateManager.getInstance().startVoiceUpdate(new VoiceUpdateCallback(listener));
   }

   private static void showWarnDialog(Context context, String message, DialogUtil.DialogButtonListener listener) {
      // This is a single-button dialog; the button listener decides the outcome.
      DialogUtil.showDialog(context, false, null, context.getResources().getDrawable(R.drawable.warn), message, null, null, "确定", listener);
   }

   /**
    * 绑定标志查询结果：已绑定走指纹/声纹验证，未绑定转绑定校验。
    */
   private static class BindFlagListener implements com.symetor.login.setquestion.ResultCallback {
      @Override
      public void onResult(Object result) {
         startFingerprintFlow();
      }

      @Override
      public void onFailure(String msg) {
         goToBindCheck();
      }

      @Override
      public void onWarning(String msg) {
         // A warning continues the same way as a result, and msg is ignored.
         startFingerprintFlow();
      }
   }

   /**
    * 仅指纹验证：通过即放行，其余结束流程。
    */
   private static class TouchIdVerifyCallback implements FingerprintDialogListener {
      @Override
      public void onSuccess() {
         flowListener.onSwitchOff();
      }

      @Override
      public void onCancel() {
         flowListener.onCancel();
      }

      @Override
      public void onFailure() {
         showFingerprintWarn(context, flowListener);
      }

      @Override
      public void onFallback() {
         flowListener.onCancel();
      }

      @Override
      public void onSwitchRequested() {
         flowListener.onCancel();
      }
   }

   /**
    * 指纹验证，切换或改用其他方式时转声纹。
    */
   private static class FingerprintVerifyCallback implements FingerprintDialogListener {
      @Override
      public void onSuccess() {
         // A passing fingerprint ends the flow as passed and skips voiceprint.
         flowListener.onSwitchOff();
      }

      @Override
      public void onCancel() {
         flowListener.onCancel();
      }

      @Override
      public void onFailure() {
         // A failed fingerprint does not fall back to voiceprint; it shows the warning, which then
         // cancels.
         showFingerprintWarn(context, flowListener);
      }

      @Override
      public void onFallback() {
         startVoiceprintFlow();
      }

      @Override
      public void onSwitchRequested() {
         startVoiceprintFlow();
      }
   }

   /**
    * 声纹令牌检查的结果：有效时做声纹验证，过期时先更新声纹。
    */
   private static class ResultCallback {
      /**
       * These methods run from TokenCheckCallback and read the static context and listener at call
       * time.
       */
      void onValid() {
         startVoiceAuth(context, flowListener);
      }

      void onExpired() {
         startVoiceUpdate(flowListener);
      }
   }

   /**
    * 令牌检查应答：ExpiryFlag 为 "1" 表示令牌已过期。
    */
   private static class TokenCheckCallback extends EbsBaseHandler {
      private final Context ctx;
      private final ResultCallback callback;

      TokenCheckCallback(Context ctx, ResultCallback callback) {
         this.ctx = ctx;
         this.callback = callback;
      }

      @Override
      protected void handleRightJson(JSONObject json) throws JSONException {
         // Any errCode in the reply cancels the flow after default error handling.
         if (json.toString().contains("errCode")) {
            handleDefaultErr(json);
            flowListener.onCancel();
            return;
         }
         JSONObject result = json.getJSONArray("response").getJSONObject(0).getJSONObject("result");
         Logger.debug("token check : " + result);
         // optString yields an empty string when ExpiryFlag is missing, so an absent flag, like
         // "0", goes to voice auth.
         if ("1".equals(result.optString("ExpiryFlag"))) {
            callback.onExpired();
         } else {
            callback.onValid();
         }
      }
   }

   /**
    * “关闭声纹”：向服务器关闭声纹开关。
    */
   private static class CloseFingerprintListener implements DialogUtil.DialogButtonListener {
      private final Context ctx;
      private final FlowListener listener;

      CloseFingerprintListener(Context ctx, FlowListener listener) {
         this.ctx = ctx;
         this.listener = listener;
      }

      @Override
      public void onDialogButtonClicked(Dialog dialog) {
         // The dialog is dismissed first, and the outcome then comes from
         // SwitchType3ResultListener.
         dialog.dismiss();
         sendSwitchType3(ctx, listener);
      }
   }

   /**
    * “立即更新”：进入声纹更新。
    */
   private static class UpdateClickListener implements DialogUtil.DialogButtonListener {
      private final FlowListener listener;

      UpdateClickListener(FlowListener listener) {
         this.listener = listener;
      }

      @Override
      public void onDialogButtonClicked(Dialog dialog) {
         dialog.dismiss();
         startVoiceUpdate(listener);
      }
   }

   /**
    * 声纹关闭结果：成功后本地开关同步关闭并放行。
    */
   private static class SwitchType3ResultListener implements SmbResultListener {
      private final FlowListener listener;
      private final Context ctx;

      SwitchType3ResultListener(FlowListener listener, Context ctx) {
         this.listener = listener;
         this.ctx = ctx;
      }

      @Override
      public void onSuccess() {
         VoiceprintSwitches.setVoiceprintSwitch(false);
         listener.onSwitchOff();
      }

      @Override
      public void onFailure(String errorMessage) {
         // A failure here shows the network-busy warning, which then cancels.
         showFingerprintWarn(ctx, listener);
      }
   }

   /**
    * This is the OK button of each warning dialog shown in this flow: it dismisses the dialog and
    * then cancels.
    */
   private static class WarnDialogListener implements DialogUtil.DialogButtonListener {
      private final Context ctx;
      private final FlowListener listener;

      WarnDialogListener(Context ctx, FlowListener listener) {
         this.ctx = ctx;
         this.listener = listener;
      }

      @Override
      public void onDialogButtonClicked(Dialog dialog) {
         dialog.dismiss();
         listener.onCancel();
      }
   }

   /**
    * Voiceprint authentication outcome: success passes, and failure shows the returned message and
    * cancels on OK.
    */
   private static class VoiceAuthCallback implements VoiceAuthManager.AuthCallback {
      private final FlowListener listener;
      private final Context ctx;

      VoiceAuthCallback(FlowListener listener, Context ctx) {
         this.listener = listener;
         this.ctx = ctx;
      }

      @Override
      public void onSuccess() {
         listener.onSwitchOff();
      }

      @Override
      public void onFailure(String message) {
         showWarnDialog(ctx, message, new WarnDialogListener(ctx, listener));
      }
   }

   /**
    * Voiceprint update outcome: success passes the flow directly without a follow-up
    * authentication, and failure cancels.
    */
   private static class VoiceUpdateCallback implements VoiceUpdateManager.UpdateCallback {
      private final FlowListener listener;

      VoiceUpdateCallback(FlowListener listener) {
         this.listener = listener;
      }

      @Override
      public void onSuccess() {
         listener.onSwitchOff();
      }

      @Override
      public void onFailure() {
         listener.onCancel();
      }
   }

   /**
    * onSwitchOff means the flow passed or had nothing to check; onCancel means the user cancelled
    * or a check failed.
    */
   public interface FlowListener {
      void onSwitchOff();

      void onCancel();
   }
}
