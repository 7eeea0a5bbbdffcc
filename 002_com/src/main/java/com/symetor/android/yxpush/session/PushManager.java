/*
 * Drives a push session. start2, register and deleteUserInfo launch login or registration request
 * tasks on background threads, and those tasks report back through the Handler as numbered
 * messages. On success, startDoubleProcess marks the session active, optionally binds the remote
 * push service and starts the monitor service; stopDoubleProcess undoes this. appContext,
 * callback, retryCount and serviceHelper are static and shared, so getInstance must run first, and
 * a callback must be set before any handler message that uses it arrives. clearSession wipes the
 * stored member ID and local records, and most error paths end there.
 */
package com.symetor.android.yxpush.session;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.symetor.android.yxpush.aidl.PushDataBean;
import com.symetor.android.yxpush.aidl.RemotePushInterface;
import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.database.PushDatabase;
import com.symetor.android.yxpush.request.LoginRequestTask;
import com.symetor.android.yxpush.request.PushCallbackRequestTask;
import com.symetor.android.yxpush.request.RegisterRequestTask;
import com.symetor.android.yxpush.b.SessionStore;

import java.util.HashMap;

public class PushManager
{
  private static Context appContext = null;
  private static PushManager instance = null;
  public static PushCallback callback = null;
  /**
   * Counts login attempts for message 101. It starts at 1 and is reset to 0 by startPushService
   * and startDoubleService.
   */
  private static int retryCount = 1;
  /**
   * A Handler built without a Looper attaches to the thread that creates the PushManager, so every
   * case below runs on that thread. Any exception, including a null callback, is caught and
   * logged.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      try
      {
        switch (msg.what)
        {
        // Starts the push process only if a member ID is still stored; an empty ID does nothing.
        case 100:
          Logger.debug("=100 handleStartYXPushSerivce=");
          String mbshid = SessionStore.getInstance(appContext).getMbshid();
          Logger.debug("==doubleService mbshid===" + mbshid);
          if (!TextUtils.isEmpty(mbshid))
            startDoubleProcess();
          break;
        case 101:
          Logger.debug("=101 handleStartYXPushSerivce=");
          // The flag is read encrypted from shared preferences. If it is false, login is retried.
          // After a reset to 0 the count goes 0→1 (retry), 1→2 (retry), then 2→3, which reports
          // "003". Without a reset it goes from 1 to 2 (retry), then 2 to 3 (error).
          boolean issuccess = SharedPrefsHelper.getEncryptedBoolean(appContext, "pushservice_exists");
          if (!issuccess)
          {
            Logger.debug("=startYXPushService pushservice_exists=" + issuccess);

            retryCount += 1;
            if (retryCount < 3)
            {
              LoginRequestTask task = new LoginRequestTask(appContext);
              task.setHandler(handler);
              task.setMbshid(SessionStore.getInstance(appContext).getMbshid());
              new Thread(task).start();
            }
            else
            {
              // callback is static and set by start2, register or deleteUserInfo; if none of them
              // ran, this throws and the outer catch logs it.
              callback.startErrorMsg("003");
            }
          }
          else
          {
            // serviceHelper is created in getInstance, so it is non-null once getInstance has run.
            serviceHelper.startPushService();
          }
          break;
        case 102:
          Logger.debug("=102 handleStartYXPushSerivce=");
          callback.startSuccessMsg();
          startDoubleProcess();
          break;
        // msg.obj is expected to be the error code as a String. The session is cleared, so a later
        // start needs a new registration.
        case 103:
          Logger.debug("=103 handleStartYXPushSerivce start===");
          String error_msg = (String)msg.obj;
          callback.startErrorMsg(error_msg);
          clearSession();
          break;
        // startDoubleProcess runs while the member ID is still stored, because it checks that ID;
        // clearSession removes it afterwards.
        case 200:
          Logger.debug("=200 handleDeleteYXPushSerivce=");
          callback.deleteSuccessMsg();
          startDoubleProcess();
          clearSession();
          break;
        case 201:
          Logger.debug("=201 handleDeleteYXPushSerivce=");
          String error_msg2 = (String)msg.obj;
          callback.deleteErrorMsg(error_msg2);
          clearSession();
          break;
        case 300:
          Logger.debug("=300 externalStop=");
          stopDoubleProcess(0);
          clearSession();
          break;
        // Code 400 is only logged.
        case 400:
          Logger.debug("=400 mStartExternalPushSerivce=");
          break;
        case 500:
          Logger.debug("=500 externalResume=");
          String mbshid500 = SessionStore.getInstance(appContext).getMbshid();
          Logger.debug("==isexit mbshid===" + mbshid500);
          String isexit = SessionStore.getInstance(appContext).getExit();
          Logger.debug("==isexit===" + isexit);
          // Resumes only when a member ID exists and the stored exit flag is exactly "false".
          // startDoubleProcess writes "false" and stopDoubleProcess writes "true".
          if ((!TextUtils.isEmpty(mbshid500)) && ("false".equals(isexit)))
          {
            startDoubleService();
          }
          break;
        }
      }
      catch (Exception e)
      {
        Logger.error(e.toString());
      }
    }
  };

  /**
   * Set when the remote service connects and reset to null when it disconnects.
   */
  RemotePushInterface remoteService = null;
  /**
   * Holds the most recently received push bean.
   */
  PushDataBean pushData = null;
  /**
   * Static and created once in getInstance from the context passed on that call.
   */
  public static PushUtil serviceHelper;
  boolean isStarted = false;
  /**
   * On connect, the binder is wrapped as RemotePushInterface and the listener below is registered,
   * so pushes reach onReceive. The same interface is then handed to PushCoreHelper.
   */
  private ServiceConnection serviceConnection = new ServiceConnection()
  {
    public void onServiceConnected(ComponentName name, IBinder service)
    {
      Logger.debug("=====onServiceConnected=====" + name.getShortClassName());
      PushManager.this.remoteService = RemotePushInterface.Stub.asInterface(service);
      try
      {
        PushManager.this.remoteService.registerCallback(PushManager.this.listener);
        PushCoreHelper.setRemoteService(PushManager.this.remoteService);
      }
      catch (RemoteException e)
      {
        Logger.error(e.toString());
      }
    }

    public void onServiceDisconnected(ComponentName arg0)
    {
      PushManager.this.remoteService = null;
    }
  };

  /**
   * Each received bean is re-sent as an ordered broadcast with the AppConfig2 action and category,
   * under the extra "PushDataBean", and limited to this app's package.
   */
  private CallbackHolder.Listener listener = new CallbackHolder.Listener()
  {
    public void onReceive(PushDataBean pushDataBean)
    {
      try
      {
        Logger.debug("===onReceive===");
        PushManager.this.pushData = pushDataBean;
        Logger.debug("======msg====" + PushManager.this.pushData.getContent());
        Intent intent = new Intent();
        intent.setAction(AppConfig2.broadcastAction);
        intent.addCategory(AppConfig2.broadcastCategory);
        intent.putExtra("PushDataBean", PushManager.this.pushData);
        intent.setPackage(appContext.getPackageName());
        appContext.sendOrderedBroadcast(intent, null);
      }
      catch (Exception e)
      {
        Logger.error(e.toString());
      }
    }
  };

  /**
   * appContext is static and set only while it is null, so the first context passed wins for every
   * later instance.
   */
  public PushManager(Context context)
  {
    if (appContext == null)
      appContext = context;
  }

  /**
   * Both instance and serviceHelper are created lazily, and only when they are still null.
   */
  public static PushManager getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new PushManager(context);
    }

    if (serviceHelper == null)
    {
      serviceHelper = new PushUtil(context);
    }
    return instance;
  }

  /**
   * Stores the callback for later handler messages before the login request is started.
   */
  public void start2(PushCallback mapPushCallback)
  {
    try
    {
      callback = mapPushCallback;
      startPushService(mapPushCallback);
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
  }

  /**
   * Stores the callback for later handler messages before registration begins.
   */
  public void register(HashMap<String, String> map, PushCallback mapPushCallback)
  {
    try
    {
      callback = mapPushCallback;
      registerUser(map, mapPushCallback);
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
  }

  /**
   * Returns silently when no member ID is stored. Otherwise it stops the process with code 0,
   * clears hasCheckBox and validates the map; missing fields report "003". Valid input sends a
   * trade "0760"/"01" request whose payload is "MBSH_ID=" plus the member ID.
   */
  public void deleteUserInfo(HashMap<String, String> map, PushCallback mapPushCallback)
  {
    try {
      String mbshid = SessionStore.getInstance(appContext).getMbshid();
      Logger.debug("===deleteUserInfo mbshid===" + mbshid);
      if(TextUtils.isEmpty(mbshid))
        return;
      try
      {
        callback = mapPushCallback;
        stopDoubleProcess(0);
      }
      catch (Exception e) {
        Logger.error(e.toString());
      }

      try
      {
        ExitPreferences.getInstance(appContext).setHasCheckBox(false);
      }
      catch (Exception e)
      {
        Logger.error(e.toString());
      }

      String certType = "";
      String certID = "";
      String mbshNm = "";
      String loginType = "";
      String clientID = "";
      String chnlNo = "";
      String sgnInst = "";
      // If map is null, the first get throws, the catch leaves every field as "", and the check
      // below then reports "003" and clears the session.
      try
      {
        certType = map.get("certType");
        certID = map.get("certID");
        mbshNm = map.get("mbshNm");
        sgnInst = map.get("sgnInst");
        loginType = map.get("loginType");
        clientID = map.get("clientID");
        chnlNo = map.get("chnlNo");
      }
      catch (Exception e) {
        Logger.error(e.toString());
      }

      Logger.debug("certType:" + certType + " certID:" + certID + " mbshNm:" + mbshNm + " mbshid:" + mbshid);
      Logger.debug("loginType:" + loginType + " clientID:" + clientID + " chnlNo:" + chnlNo + " sgnInst:" + sgnInst);
      if ((TextUtils.isEmpty(certType)) || (TextUtils.isEmpty(certID)) || (TextUtils.isEmpty(mbshNm))) {
        callback.deleteErrorMsg("003");
        clearSession();
        return;
      }

      if (!(TextUtils.isEmpty(mbshid)))
      {
        String encrypt = "";
        String secversion = "";
        String packageName = "";
        try {
          String str = "MBSH_ID=" + mbshid;
          // When SecurityUtil is unavailable, encrypt and secversion stay "" and the request is
          // still sent with empty data.
          if (SecurityUtil.isAvailable(appContext))
          {
            encrypt = SecurityUtil.encrypt(str);
            secversion = SecurityUtil.getSecVersion();
            AppConfig2.pendingData = secversion;
          }
          PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
          packageName = packageInfo.packageName;
          AppConfig2.mainPackage = packageName;
        }
        catch (Exception e) {
          Logger.error(e.toString());
        }
        Logger.debug("==encrypt==" + encrypt + " secversion==" + secversion + " packageName==" + packageName);

        RegisterRequestTask task = new RegisterRequestTask(appContext);
        task.setEncryptData(encrypt);
        task.setLoginType(loginType);
        task.setClientId(clientID);
        task.setHandler(this.handler);
        task.setDialog((Dialog) null);
        task.setChannelNo(chnlNo);
        task.setTradeCode("0760");
        task.setTradeType("01");
        task.setPackageName(packageName);
        task.setSecVersion(secversion);
        task.setSignInst(sgnInst);
        // The task reports its result to the handler from its own thread; clearSession runs at
        // once, without waiting for that result.
        new Thread(task).start();

        clearSession();
      }
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
  }

  /**
   * retryCount is reset here, so a later message 101 allows two login retries. An empty member ID
   * reports "001" through the passed callback, and no request is sent.
   */
  private void startPushService(PushCallback mapPushCallback) {
    try {
      String mbshid = SessionStore.getInstance(appContext).getMbshid();
      Logger.debug("===handleStartYXPushSerivce mbshid===" + mbshid);
      retryCount = 0;
      if (TextUtils.isEmpty(mbshid)) {
        mapPushCallback.startErrorMsg("001");
      }
      else if (retryCount < 3) {
        LoginRequestTask task = new LoginRequestTask(appContext);
        task.setHandler(this.handler);
        task.setMbshid(mbshid);
        new Thread(task).start();
      }
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
  }

  /**
   * Only loginType "0" proceeds; any other value, including null or "", reports "003". The payload
   * joins three fields, so certType "01", certID "X" and mbshNm "Y" give
   * "CTF_TP=01|CRDT_NO=X|MBSH_NM=Y".
   */
  private void registerUser(HashMap<String, String> map, PushCallback mapPushCallback)
  {
    try {
      String certType = map.get("certType");
      String certID = map.get("certID");
      String mbshNm = map.get("mbshNm");
      String sgnInst = map.get("sgnInst");
      String loginType = map.get("loginType");
      String clientID = map.get("clientID");
      String chnlNo = map.get("chnlNo");

      Logger.debug("certType:" + certType + " certID:" + certID + " mbshNm:" + mbshNm);
      Logger.debug("loginType:" + loginType + " clientID:" + clientID + " chnlNo:" + chnlNo + " sgnInst:" + sgnInst);
      if ((!(TextUtils.isEmpty(loginType))) && ("0".equals(loginType))) {
        // The old process is stopped with code 1 and the session cleared before the fields are
        // checked, so even a rejected registration drops the previous session.
        stopDoubleProcess(1);
        clearSession();
        if ((TextUtils.isEmpty(certType)) || (TextUtils.isEmpty(certID)) || (TextUtils.isEmpty(mbshNm)) || (TextUtils.isEmpty(sgnInst))) {
          // Uses the static callback, which register set to this same object just before.
          callback.registerErrorMsg("003");
          return;
        }

        String str = "CTF_TP=" + certType + "|CRDT_NO=" + certID + "|MBSH_NM=" + mbshNm;
        String encrypt = "";
        String secversion = "";
        String packageName = "";
        try
        {
          if (SecurityUtil.isAvailable(appContext)) {
            encrypt = SecurityUtil.encrypt(str);
            secversion = SecurityUtil.getSecVersion();
            AppConfig2.pendingData = secversion;
          }

          PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
          packageName = packageInfo.packageName;
          AppConfig2.mainPackage = packageName;
        }
        catch (Exception e)
        {
          Logger.error(e.toString());
        }
        Logger.debug("==encrypt==" + encrypt + " secversion==" + secversion + " packageName==" + packageName);

        RegisterRequestTask task = new RegisterRequestTask(appContext);
        task.setEncryptData(encrypt);
        task.setExtraData("");
        task.setLoginType(loginType);
        task.setClientId(clientID);
        task.setHandler(this.handler);
        task.setDialog((Dialog) null);
        task.setChannelNo(chnlNo);
        task.setTradeCode("0760");
        task.setTradeType("01");
        task.setPackageName(packageName);
        task.setSecVersion(secversion);
        task.setSignInst(sgnInst);
        new Thread(task).start();
      }
      else
      {
        callback.registerErrorMsg("003");
      }
    }
    catch (Exception e)
    {
      Logger.error(e.toString());
    }
  }

  /**
   * Makes no network request. It stops the process locally, clears the session and resets
   * hasCheckBox, and does nothing when no member ID is stored.
   */
  public void exitByNetwork()
  {
    try {
      Logger.debug("====exitByNetWork====");
      String mbshid = SessionStore.getInstance(appContext).getMbshid();
      Logger.debug("===exitByNetWork mbshid===" + mbshid);
      if(TextUtils.isEmpty(mbshid))
        return;
      try
      {
        stopDoubleProcess(0);
      }
      catch (Exception e)
      {
        Logger.error(e.toString());
      }

      clearSession();
      ExitPreferences.getInstance(appContext).setHasCheckBox(false);
    }
    catch (Exception e) {
      Logger.error(e.toString());
    }
  }

  /**
   * Writes exit "false" first, which message 500 checks. For version "04" it binds the remote
   * service and broadcasts "hasmsg". It then runs any pending switch callback and starts the
   * monitor service. A missing member ID skips all of these steps.
   */
  public void startDoubleProcess()
  {
    try {
      PushStub.onEvent(appContext, "=yinxin start=", 0);

      String mbshid = SessionStore.getInstance(appContext).getMbshid();
      if (!(TextUtils.isEmpty(mbshid)))
      {
        PushStub.onEvent(appContext, "mbshid:" + mbshid, 0);

        SessionStore.getInstance(appContext).setExit("false");
        try {
          String version = AppConfig2.version;
          if (("04".equals(version))) {
            Logger.debug("===startDoubleProcessService===");
            Intent intent = new Intent();
            intent.setAction("com.symetor.android.yxpush.aidl.yxremotepushservice");
            // A flag value of 1 is Context.BIND_AUTO_CREATE, so the remote service is created if
            // it is not running.
            appContext.bindService(intent, this.serviceConnection, 1);
          }
        }
        catch (Exception e) {
          Logger.error("===startDoubleProcessService===" + e.toString());
        }

        startPushCallback();

        // loginType is read here only for logging.
        String loginType = SessionStore.getInstance(appContext).getLoginType();
        Logger.debug("===loginType===" + loginType);
        String version = AppConfig2.version;
        if (("04".equals(version))) {
          broadcastExtra("hasmsg", "has");
        }

        Intent intent = new Intent();
        intent.setAction("com.symetor.android.yxpush.mif.yxmonitorservice");
        appContext.startService(intent);
      }
    }
    catch (Exception e) {
      Logger.error(e.toString());
    }
  }

  /**
   * The argument is passed straight to PushUtil.stopPushService. deleteUserInfo, exitByNetwork and
   * message 300 pass 0; registerUser passes 1. Writing exit "true" stops message 500 from resuming
   * the session.
   */
  public void stopDoubleProcess(int intent)
  {
    try {
      String str = "=yinxin stop=";
      PushStub.onEvent(appContext, str, 0);

      String mbshid = SessionStore.getInstance(appContext).getMbshid();
      Logger.debug("===stopDoubleProcessService mbshid===" + mbshid);
      if(TextUtils.isEmpty(mbshid))
        return;
      SessionStore.getInstance(appContext).setExit("true");

      PushUtil.getInstance(appContext).stopPushService(intent);
      String version = AppConfig2.version;
      Logger.debug("===stopDoubleProcessService version===" + version);
      Intent monitorIntent = new Intent();
      monitorIntent.setAction("com.symetor.android.yxpush.mif.yxmonitorservice");
      appContext.stopService(monitorIntent);
      try
      {
        // unbindService throws IllegalArgumentException when no binding exists, for example when
        // the version was not "04"; that is caught here.
        appContext.unbindService(this.serviceConnection);
      }
      catch (Exception e) {
        Logger.error(e.toString());
      }
    }
    catch (Exception e) {
      Logger.error(e.toString());
    }
  }

  /**
   * Clears the needUpload flag and resets retryCount before a fresh login request; the result
   * arrives through the handler.
   */
  public void startDoubleService()
  {
    try {
      String mbshid = SessionStore.getInstance(appContext).getMbshid();
      Logger.debug("===startDoubleService mbshid===" + mbshid);
      if(TextUtils.isEmpty(mbshid))
        return;
      SessionStore.getInstance(appContext).setNeedUpload(false);
      retryCount = 0;
      if (retryCount < 3) {
        LoginRequestTask task = new LoginRequestTask(appContext);
        task.setHandler(this.handler);
        task.setMbshid(mbshid);
        new Thread(task).start();
      }
    }
    catch (Exception e) {
      Logger.error(e.toString());
    }
  }

  /**
   * Sends an ordered broadcast within this app's package that carries one string extra under the
   * given key.
   */
  private void broadcastExtra(String type, String extra)
  {
    try {
      Intent intent = new Intent();
      intent.setAction(AppConfig2.broadcastAction);
      intent.addCategory(AppConfig2.broadcastCategory);
      intent.putExtra(type, extra);
      intent.setPackage(appContext.getPackageName());
      appContext.sendOrderedBroadcast(intent, null);
    }
    catch (Exception e) {
      Logger.error(e.toString());
    }
  }

  /**
   * Acts only when PushDatabase reports the switch on for this member. The status is set to "0"
   * before the request thread starts and set back to "1" when the task calls requestDestroy.
   */
  private void startPushCallback()
  {
    String mbshid = SessionStore.getInstance(appContext).getMbshid();
    Logger.debug("=startYXPushService pushCallBack mbshid=" + mbshid);
    if (!(TextUtils.isEmpty(mbshid))) {
      boolean needSwitched = PushDatabase.getInstance(appContext).isSwitchOn(mbshid);
      Logger.debug("=startYXPushService pushCallBack needSwitched=" + needSwitched);
      if (needSwitched) {
        PushDatabase.getInstance(appContext).setSwitchStatus(mbshid, "0");
        PushCallbackRequestTask task = new PushCallbackRequestTask(appContext);
        task.setMsgId("");
        task.setMbshid(mbshid);
        task.setMsgType("02");
        task.setContent("");
        task.setStatus("2");
        task.setRequestHandle(new PushCallbackRequestTask.RequestHandle() {
          public void requestDestroy() {
            Logger.debug("=startYXPushService pushCallBack requestDestroy=");
            PushDatabase.getInstance(appContext).setSwitchStatus(mbshid, "1");
          }
        });
        new Thread(task).start();
      }
    }
  }
  /**
   * Each step has its own catch, so a database or preferences failure does not stop the member ID
   * from being blanked or the broadcast from going out. UDP records are kept when the version is
   * "02".
   */
  public void clearSession() {
    try {
      try {
        PushDatabase.getInstance(appContext).clearUsers();
        String version = AppConfig2.version;
        if (!("02".equals(version)))
          PushDatabase.getInstance(appContext).clearUdpRecords();
      }
      catch (Exception e)
      {
        Logger.error(e.toString());
      }

      try {
        SharedPrefsHelper.clearAll(appContext);
      } catch (Exception e) {
        Logger.error(e.toString());
      }
      SessionStore.getInstance(appContext).setMbshid("");

      SessionStore.getInstance(appContext).setMbshidRaw("");

      Intent intent = new Intent();
      intent.setAction("com.symetor.home.resume");
      // Sent without a package restriction, so any receiver for "com.symetor.home.resume" can get it.
      appContext.sendBroadcast(intent);
    }
    catch (Exception e) {
      Logger.error(e.toString());
    }
  }
}
