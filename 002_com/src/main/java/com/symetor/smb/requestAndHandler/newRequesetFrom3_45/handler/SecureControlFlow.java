package com.symetor.smb.requestAndHandler.newRequesetFrom3_45.handler;

import android.content.Context;
import android.content.Intent;

import com.symetor.btwapview.http.RequestUtils;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.setquestion.BindFlagQuery;
import com.symetor.smb.VoiceAuthManager;
import com.symetor.smb.VoiceUpdateManager;
import com.symetor.smb.VoiceprintMessages;
import com.symetor.smb.requestAndHandler.SmbJsonHandler;
import com.symetor.smb.requestAndHandler.newRequesetFrom3_45.randomChar.InputRandomCharThenGoBindCheckActivity;
import com.symetor.smb.placeholder.TokenExpiryRequest;
import com.symetor.smb.voiceprint.VoiceprintSwitches;
import com.symetor.touchID.TouchIdSupport;
import com.symetor.touchID.api.FingerprintFacade;
import com.symetor.touchID.api.ui.FingerprintDialogEngine;
import com.brinolin.main.R;

/**
 * The whole flow lives in static fields, so only one verification can be in progress; a new start
 * overwrites the state of the one before.
 */
public class SecureControlFlow {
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
    * mode "1" tries fingerprint then voiceprint, "2" goes to bind check, any other value queries
    * the bind flag.
    */
   public static void startSecureControl(Context ctx, HttpResult result, String flowMode, String mobile, FlowListener listener, String accPay, boolean needResult, String pwd, String secCode, String secMessage) {
      Logger.debug("seccontrol : " + flowMode);
      // Must run before the checks, which read the saved context, mode and listener.
      saveState(ctx, result, flowMode, mobile, listener, accPay, needResult, pwd, secCode, secMessage);
      // result must not be null; its headers are saved before any verification step.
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

   /**
    * fingerprintThisDevice is only updated on supported devices, so in other cases it keeps the
    * value left by an earlier run.
    */
   private static void checkFingerprintState() {
      if(!"2".equals(mode)) {
         if(TouchIdSupport.isSupported(context)) {
            fingerprintThisDevice = VoiceprintSwitches.isFingerprintSwitchOn();
            Logger.debug("newFingerprintSwitch_this_device :" + fingerprintThisDevice);
         }
      } else {
         // Mode "2" clears fingerprintAll; it is never set true in this class.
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
      // With every switch off the listener is told at once and no request or dialog is started.
      if(!fingerprintAll && !fingerprintThisDevice && !voiceprintSwitchOn) {
         flowListener.onSwitchOff();
      } else {
         startVerification();
      }

   }

   protected static void startVerification() {
      if("1".equals(mode)) {
         startFingerprintFlow();
      } else if("2".equals(mode)) {
         startBindCheck();
      } else {
         BindFlagQuery.getInstance().queryBindFlag(context, new BindFlagListener(), true, false);
      }

   }

   /**
    * Same dialog as startFingerprintVerify, but with no fingerprints enrolled it ends the flow
    * instead of falling back to voiceprint.
    */
   private static void startTouchIdVerify() {
      if(FingerprintFacade.hasEnrolledFingers(context)) {
         TouchIdVerifyCallback callback = new TouchIdVerifyCallback();
         (new FingerprintDialogEngine(context, callback, "", 3, 3)).show();
      } else {
         flowListener.onSwitchOff();
      }
   }

   private static void startFingerprintFlow() {
      // Fingerprint comes first; voiceprint is used only when the device switch is off or no
      // fingers are enrolled.
      if(fingerprintThisDevice) {
         startFingerprintVerify();
      } else {
         startVoiceprintFlow();
      }

   }

   protected static void startFingerprintVerify() {
      if(FingerprintFacade.hasEnrolledFingers(context)) {
         FingerprintVerifyCallback callback = new FingerprintVerifyCallback();
         (new FingerprintDialogEngine(context, callback, "", 3, 3)).show();
      } else {
         startVoiceprintFlow();
      }

   }

   private static void startVoiceprintFlow() {
      // Voiceprint needs both the switch and the device effect flag; with only the switch on, the
      // user is asked to update or turn it off.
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
      // Bind check opens only when voiceprint or fingerprintAll is on; all the saved credentials
      // go to the next activity as extras.
      if(voiceprintSwitchOn || fingerprintAll) {
         Intent intent = (new Intent(context, InputRandomCharThenGoBindCheckActivity.class)).putExtra("mobileNo", mobileNo).putExtra("accappay", accountPay).putExtra("isForResult", forResult).putExtra("password", password).putExtra("securityCode", securityCode).putExtra("SECMSG", secMsg);
         context.startActivity(intent);
      } else {
         flowListener.onSwitchOff();
      }

   }

   protected static void showCloseFingerprintDialog(Context context, FlowListener listener) {
      // The dialog cannot be cancelled, so the user must choose close or update.
      DialogUtil.showDialog(context, false, null, context.getResources().getDrawable(R.drawable.warn), VoiceprintMessages.customerUpdateRequiredPrompt, "关闭声纹", new CloseFingerprintListener(context, listener), "立即更新", new UpdateClickListener(listener));
   }

   private static void sendSwitchType3(Context context, FlowListener listener) {
      // Uses the type "3" query with an empty ParamValue; SmbJsonHandler reports the result to
      // SwitchType3ResultListener.
      SwitchRequests.queryMobileVoiceprintSwitchType3(context, new SmbJsonHandler(context, new SwitchType3ResultListener(listener, context)));
   }

   protected static void showFingerprintWarn(Context context, FlowListener listener) {
      showWarnDialog(context, VoiceprintMessages.networkBusyPrompt, new WarnDialogListener(context, listener));
   }

   private static void startVoiceAuth(Context context, FlowListener listener) {
      VoiceAuthManager.getInstance().start(new VoiceAuthCallback(listener, context));
   }

   private static void startVoiceUpdate(FlowListener listener) {
      VoiceUpdateManager.getInstance().start(new VoiceUpdateCallback(listener));
   }

   private static void showWarnDialog(Context context, String message, DialogUtil.DialogButtonListener listener) {
      DialogUtil.showDialog(context, false, null, context.getResources().getDrawable(R.drawable.warn), message, null, null, "确定", listener);
   }

   /**
    * onSwitchOff is used whenever no verification method can run.
    */
   public interface FlowListener {
      void onSwitchOff();

      void onCancel();
   }
}
