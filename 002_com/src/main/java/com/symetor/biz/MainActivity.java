/*
 * Hosts the app's pages as local activities whose window views are stacked in one FrameLayout: a
 * home group under "home_id" and a business group under "other_id". It also drives startup.
 * onCreate builds the layout and the floating service entry, and fetches common parameters on a
 * worker thread; initHandler applies them on the main thread. Unless the cached version type is
 * "P", a version request goes first, and versionCallback then calls startSecurityCheck, which
 * binds an external security service and continues to requestPayParams or checkNetworkThenLaunch.
 * Static fields guarded by connectLock hand the bound service from onServiceConnected to a waiting
 * thread.
 */
package com.symetor.biz;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.safeguard.remote.aidl.ISecurityCallback;
import com.safeguard.remote.aidl.ISecurityService;
import com.symetor.android.mif.R;
import com.symetor.android.yxpush.session.SharedPrefsHelper;
import com.symetor.annuity.net.AnnuityRequest;
import com.symetor.base.CcbActGroup;
import com.symetor.base.AnimPresets;
import com.symetor.base.CcbApplication;
import com.symetor.base.PageInfo;
import com.symetor.base.TaskManager;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.home.HomeContainer;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.ApnChecker;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SignatureChecker;
import com.symetor.common.billicon.BillTypePreloader;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.dataCollection.DataCollectionManager;
import com.symetor.login.FirstLoginActivity;
import com.symetor.localmsg.LocalSysMsgDao;
import com.symetor.mbs.main.StartActivity;
import com.symetor.mobile_shop_pay.CheckShopOrderActivity;
import com.symetor.mobile_shop_pay.ShopPayHelper;
import com.symetor.netbankphonepay.OrderInfoAct;
import com.symetor.onlineservice.view.OnlineServiceView;
import com.symetor.prefs.PrefsEditor;
import com.symetor.prefs.PrefsStore;
import com.symetor.setting.GestureService;
import com.symetor.setting.GestureLoginHelper;
import com.symetor.setting.ProtectService;
import com.symetor.setting.ThemeManager;
import com.symetor.setting.VerificationGestureActivity;
import com.symetor.setting.VersionChecker;
import com.symetor.shop.common.ShopUtils;
import com.symetor.ui.widget.floating.DriverFactory;
import com.symetor.utils.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity group that owns the root view and the navigation state. getInstance only works after
 * onCreate has stored this object in instance. groupViews, groupHistory and the inherited
 * currentView are updated together by startGroupActivity, so code that drops a group by hand
 * should use removeGroupView and removeHistory to keep them in step.
 */
public class MainActivity extends CcbActGroup {
    /**
     * Application singleton cached in onCreate; values set on it here, such as the scene-auth
     * helper and the white-customer type, are read elsewhere through the same singleton.
     */
    private CcbApplication app;
    private ActionReceiver actionReceiver;
    /**
     * Prefs store for the flag written by saveSecurityOpen. It stays null until startSecurityCheck
     * creates it, so saveSecurityOpen must not run before that method.
     */
    private PrefsStore securityStore = null;
    /**
     * Opened in onCreate and again in startSecurityCheck. Its switch value decides whether the
     * first-use branch takes its shortcut and whether the service prompt is skipped.
     */
    private PrefsStore bitmapSwitchStore;
    private PrefsStore firstUseStore;
    /**
     * Cached value of the "firstUse" pref: empty on a fresh install and "false" once
     * markFirstUseDone has run. requestPayParams re-reads it after marking, and onResume and
     * startSecurityCheck branch on it being exactly "false".
     */
    public String firstUseFlag;
    /**
     * Set at the very start of onCreate, before super.onCreate, and read through getInstance by
     * dialogs and helpers; it holds the most recently created instance.
     */
    private static MainActivity instance;
    /**
     * Parsed theme list from the assets. It is null when the asset cannot be read or parsed, in
     * which case the icon lookup in onCreate throws and the exception is caught.
     */
    private static JSONObject themesConfig = null;
    /**
     * Holds the cached answer of the version request (techniquVersion, versionType,
     * notVerifyVersion). It is wiped when the stored techniquVersion does not match the one this
     * build sends.
     */
    private PrefsStore versionStore = null;

    /** 承载两个页面组（"home_id" 首页组、"other_id" 业务组）视图的根布局 */
    protected FrameLayout rootLayout;
    /**
     * Taken from the activity group at field initialisation. Every group window in this class is
     * started and destroyed through it, keyed by the group id.
     */
    protected LocalActivityManager activityManager = getLocalActivityManager();
    /** 页面组的显示顺序，最后一个在最上面 */
    private final LinkedList<String> groupHistory = new LinkedList<String>();
    /**
     * Maps each group id to the decor view currently added to rootLayout for it, so a view left
     * over from a replaced window under the same id can be found and removed.
     */
    private final HashMap<String, View> groupViews = new HashMap<String, View>();

    /**
     * Created on the main thread during construction, so its messages run on the main looper.
     * Messages 0 and 1 pass that number as the first argument of the bound service's execute call,
     * and message 100 re-runs the network check and launch. waitForServiceConnection is what sends
     * message 0 in this class.
     */
    private Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // remoteService is assigned by onServiceConnected. A RemoteException from the
                    // binder call is only logged, so a failed command does not interrupt startup.
                    try {
                        remoteService.execute(0, 2, "YOUR_SECURITY_SERVICE_KEY");
                    } catch (RemoteException e) {
                        Logger.error(e.toString());
                    }
                    break;
                case 1:
                    try {
                        remoteService.execute(1, 2, "YOUR_SECURITY_SERVICE_KEY");
                    } catch (RemoteException e) {
                        Logger.error(e.toString());
                    }
                    break;
                case 100:
                    checkNetworkThenLaunch();
                    break;
            }

        }
    };

    /**
     * Kept in a field so onDestroy can unregister the same receiver instance that
     * registerDownloadReceiver registered.
     */
    private DownloadReceiver downloadReceiver = null;
    private Intent pendingIntent = null;
    /**
     * Static and public, so its value outlives a single instance. onResume acts on it only while
     * it is true and resets it to false in both of its branches; onDestroy resets it as well.
     */
    public static boolean securityBound = false;

    /**
     * 注册下载完成广播接收器
     */
    private void registerDownloadReceiver(){
        // Called once from onCreate. The two download actions are delivered to DownloadReceiver
        // until onDestroy unregisters it.
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        filter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        // The download broadcasts come from the download provider, another app, so from API 33
        // the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
        new IntentFilter("com.brinolin.main.update");
    }
    /**
     * Floating online-service entry. It is created in onCreate and set to null in onDestroy, which
     * is why ActionReceiver checks it for null before changing the icon.
     */
    private OnlineServiceView onlineServiceView = null;

    /**
     * Returns the floating entry, which is null before onCreate and after onDestroy.
     */
    public OnlineServiceView onTopEntryLoaded() {
        return onlineServiceView;
    }

    /**
     * Startup order matters here. The instance is stored first so getInstance works for helpers
     * called during creation, and requestWindowFeature runs before setContentView as the platform
     * requires. Each later step sits in its own try, so one failing module (keyboard, scene auth,
     * data collection, receivers) does not stop the rest. The startup chain itself begins in the
     * block that reads versionStore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("oncreate----->");
        instance = this;
        try {
            TaskManager.addActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // The empty FrameLayout becomes both the content view and rootLayout, into which
            // startGroupActivity later adds each group's decor view.
            FrameLayout frameLayout = new FrameLayout(context);
            setContentView(frameLayout);
            context = this;
            rootLayout = frameLayout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        app = CcbApplication.getInstance();
        // Dialogs in the callbacks below are shown on currentContext, so it points at this
        // activity from creation on.
        CcbApplication.getInstance().currentContext = this;

        try {
            // Attached here and again in onRestoreInstanceState; onDestroy stops it.
            DriverFactory.getDefault().attach(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取主题设置的序号
        int toneColor = ThemeManager.getInstance().getThemeIndex();
        onlineServiceView = new OnlineServiceView();
        onlineServiceView.bindActivity(instance);
        // The float view is handed to the service manager and this activity is registered with it;
        // onDestroy unregisters the activity.
        com.symetor.onlineservice.OnlineServiceManager.getInstance().addFloatView(onlineServiceView.getFloatView());
        com.symetor.onlineservice.OnlineServiceManager.getInstance().register(this);
        onlineServiceView.setFloatable(true);

        try {
            // Looks the icon up by name. The theme at index toneColor gives a string under
            // "custom_online", and reflection reads the static int of the drawable field with that
            // name, so a value "icon_a" resolves to R.drawable.icon_a. A missing asset, an index
            // past the end of "themes" or an unknown field name all throw and are caught, leaving
            // the view's default icon.
            themesConfig = readJsonAsset("themes/themes.json");
            JSONArray arr = themesConfig.getJSONArray("themes");
            Field field = com.brinolin.main.R.drawable.class.getField(arr.getJSONObject(toneColor).getString("custom_online"));
            int resId = field.getInt(null);
            onlineServiceView.setIconResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The entry starts hidden.
        onlineServiceView.setVisibility(View.GONE);
        onlineServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat from whatever page is current, passing the red-dot value read
                // from encrypted shared prefs.
                com.symetor.onlinechat.OnlineChatEntry.openChat(CcbApplication.getInstance().currentContext,SharedPrefsHelper.getEncryptedInt(CcbApplication.getInstance().currentContext, "isRedDotShowed"));

            }
        });

        try {
            SecureKeyboard.init(MainActivity.this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Puts the home group on screen as the first page. At this point no group has been
            // shown yet, so only the switch to home in finishGroup takes effect.
            returnToHomeIfNeeded();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            firstUseStore = new PrefsStore(
                    context,
                    "firstUse",
                    Context.MODE_PRIVATE);
            // Empty on a first launch and "false" after markFirstUseDone.
            firstUseFlag = firstUseStore.getString("firstUse", "");
            //场景化身份认证
            CCB.NETBANK.SAFE.SceneAuthHelper faceHelper = new CCB.NETBANK.SAFE.SceneAuthHelper(context);

            // The helper is stored on the application before it is started, so other code can
            // reach it through the singleton.
            app.setSceneAuthHelper(faceHelper);
            faceHelper.start();

            versionStore = new PrefsStore(context, "versionType", Context.MODE_PRIVATE);
            // Invalidates the cached version answer when it was written for a different
            // techniquVersion. Any other stored value, including none, clears the whole store, so
            // the request below is sent again. versionCallback writes "3.51003" back on success.
            if (!"3.51003".equals(versionStore.getString("techniquVersion", ""))) {
                PrefsEditor versionEditor = versionStore.edit();
                versionEditor.clear().commit();
            }
            String versionType = versionStore.getString("versionType", "");
            // Only a cached type of exactly "P" skips the server round-trip and goes straight to
            // startSecurityCheck. An empty value, "T" or any other value sends the version request
            // first, and its callback calls startSecurityCheck afterwards.
            if ("".equals(versionType) || !"P".equals(versionType)) {
                checkNetworkAndRequest();
            } else {
                startSecurityCheck();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            bitmapSwitchStore = new PrefsStore(
                    context,
                    "switchfor12bitmap",
                    Context.MODE_PRIVATE);
            //初始化数据采集模块
            CcbApplication.getInstance().dataCollector.init();
            // The registration call passes whether this is the first registration.
            if (DataCollectionManager.firstRegister) {
                CcbApplication.getInstance().dataCollector.sendRegistration(true);
            } else {
                CcbApplication.getInstance().dataCollector.sendRegistration(false);
            }
            CcbApplication.getInstance().dataCollector.setServerUrl(UrlConfig.getCollectUrl());
            try {
                // Device info is uploaded only when the collector is not yet registered and
                // reports a first launch; otherwise the first-launch flag is cleared.
                if (!DataCollectionManager.registered && CcbApplication.getInstance().dataCollector.isFirstLaunch()) {//首次启动
                    Logger.info("首次启动");
                    CcbApplication.getInstance().dataCollector.setFirstLaunch(true);
                    CcbApplication.getInstance().dataCollector.uploadDeviceInfo();
                } else {
                    Logger.info("非首次启动");
                    CcbApplication.getInstance().dataCollector.setFirstLaunch(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            registerDownloadReceiver();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Starts the common-parameter fetch; its result is applied later in initHandler.
            startLocalMessageCheck();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            Logger.debug("localSysMsg : " + "插入换主题消息");
            // Adds the local system message keyed "-5" only when it is not already stored, so
            // repeated launches do not duplicate it. The DAO is closed right after.
            LocalSysMsgDao pfd=new LocalSysMsgDao(this);
            pfd.insertIfAbsent("-5");
            pfd.close();
        } catch (Exception e) {
            Logger.error("localSysMsg : " + e.toString());
        }

    }

    /**
     * Posts the common-parameter request. The request is built on the main thread but executed on
     * a new worker thread because execute blocks. The result is posted to initHandler as message
     * 1, so the parameter updates run on the main thread.
     */
    private void startLocalMessageCheck() {
        final HttpRequest request =new HttpRequest(true,context);
        request.setUrl(CommonParam.getUrl());
        request.setMethod("POST");
        request.setParams(CommonParam.getParams());
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpResult result=request.execute();
                Message msg=initHandler.obtainMessage(1, result);
                initHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * On message 1 the response text replaces the common parameters, then each apply step runs in
     * its own try so a failure in one does not skip the next. Pending data-collection records are
     * sent in the finally of the white-customer step. The collector is then initialised and
     * registered again, now with the refreshed parameters.
     */
    private Handler initHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取全局公共参数
                case 1:
                    String responseStr=((HttpResult)msg.obj).getResponse();
                    CommonParam.update(responseStr);
                    try {
                        logBackStack();
                    }catch(Exception e){}
                    try {
                        applyFingerprintParams();
                    }catch(Exception e){}
                    try {
                        applyStoreParams();
                    }catch(Exception e){}
                    try {
                        applyWhiteCustParams();
                    }catch(Exception e){}
                    finally {
                        CcbApplication.getInstance().dataCollector.sendPending();
                    }
                    try {
                        Logger.info("updateCommonParamHandler 数据采集1.0");
                        CcbApplication.getInstance().dataCollector.init();//初始化
                        if(DataCollectionManager.firstRegister){//第一次注册
                            CcbApplication.getInstance().dataCollector.sendRegistration(true);
                        }else {
                            CcbApplication.getInstance().dataCollector.sendRegistration(false);
                        }

                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    /**
     * Built once in the instance initializer and reused by every call to checkNetworkAndRequest,
     * so a retry overwrites the same handler, context and body.
     */
    private RequestInfo request;
    {
        request = new RequestInfo();
    }

    /**
     * Copies the voiceprint and package-size parameters into the application object. Each numeric
     * value goes through Integer.valueOf, which throws NumberFormatException for a missing or
     * non-numeric string. Such a value therefore leaves the application's current setting
     * untouched, and temp is never applied when parsing fails.
     */
    protected void logBackStack() throws Exception {
        String MobileVoiceprintVerifyPassScore = CommonParam.get("MobileVoiceprintVerifyPassScore");
        int temp =-1;
        try {
            temp = Integer.valueOf(MobileVoiceprintVerifyPassScore);
            CcbApplication.getInstance().setVoiceprintVerifyPassScore(temp);
        } catch (NumberFormatException e) {
        }

        String MobileVoiceprintServerAddress = CommonParam.get("MobileVoiceprintServerAddress");
        if (!ShopUtils.isEmpty(MobileVoiceprintServerAddress)) {
            CcbApplication.getInstance().setVoiceprintServerAddress(MobileVoiceprintServerAddress);
        }

        String MobileVoiceprintVerifyMaxTime = CommonParam.get("MobileVoiceprintVerifyMaxTime");
        temp = -1;
        try {
            temp = Integer.valueOf(MobileVoiceprintVerifyMaxTime);
            CcbApplication.getInstance().setVoiceprintVerifyMaxTime(temp);
        } catch (NumberFormatException e) {
        }

        String MobileECUACVoiceprintGroupThreshold = CommonParam.get("MobileECUACVoiceprintGroupThreshold");
        temp = -1;
        try {
            temp = Integer.valueOf(MobileECUACVoiceprintGroupThreshold);
            CcbApplication.getInstance().setVoiceprintGroupThreshold(temp);
        } catch (NumberFormatException e) {
        }

        String MobileVoiceprintSupportedDevice = CommonParam.get("MobileVoiceprintSupportedDevice");
        String MobModel = Build.MODEL;
        // Support is decided by a case-insensitive substring test of the model name within the
        // configured list: list "ModelA,ModelB" with model "modelb" matches. The flag is only ever
        // set to true here, so a later refresh without a match does not clear it.
        if (!ShopUtils.isEmpty(MobileVoiceprintSupportedDevice) && !ShopUtils.isEmpty(MobModel)) {
            if (MobileVoiceprintSupportedDevice.toLowerCase().contains(MobModel.toLowerCase())) {
                CcbApplication.getInstance().setSupportDeviceVoiceprint(true);
            }
        }

        String MobileVoiceprintServerSwitch = CommonParam.get("MobileVoiceprintServerSwitch");
        // Unlike the numeric values, this one is always written. Only exactly "1" gives true, so a
        // missing value turns the switch off.
        boolean MobileVoiceprintServerSwitchB = "1".equals(MobileVoiceprintServerSwitch) ? true : false;
        CcbApplication.getInstance().setVoiceprintServerSwitch(MobileVoiceprintServerSwitchB);

        String MobileVoiceprintMaxRecordTime = CommonParam.get("MobileVoiceprintMaxRecordTime");
        temp = -1;
        try {
            temp = Integer.valueOf(MobileVoiceprintMaxRecordTime);
            CcbApplication.getInstance().setVoiceprintMaxRecordTime(temp);
        } catch (NumberFormatException e) {
        }

        String MobilePackgeMaxLength = CommonParam.get("MobilePackgeMaxLength");
        temp = -1;
        try {
            temp = Integer.valueOf(MobilePackgeMaxLength);
            // The configured value is in units of 1024 bytes, so "512" becomes 524288. The int
            // multiplication wraps for configured values above 2097151.
            temp *= 1024;
            CcbApplication.getInstance().setPackageMaxLength(temp);
        } catch (NumberFormatException e) {
        }

        // Logs the resulting values; the team threshold is logged but not set by this method.
        Logger.debug("after getParam ");
        Logger.debug("MobileVoiceprintTeamThreshold : " + CcbApplication.getInstance().getVoiceprintTeamThreshold());
        Logger.debug("MobileVoiceprintVerifyPassScore : " + CcbApplication.getInstance().getVoiceprintVerifyPassScore());
        Logger.debug("MobileVoiceprintServerAddress : " + CcbApplication.getInstance().getVoiceprintServerAddress());
        Logger.debug("MobileVoiceprintVerifyMaxTime : " + CcbApplication.getInstance().getVoiceprintVerifyMaxTime());
        Logger.debug("isSupportDeviceVoiceprint : " + CcbApplication.getInstance().isSupportDeviceVoiceprint());
        Logger.debug("MobileVoiceprintServerSwitch : " + CcbApplication.getInstance().getVoiceprintServerSwitch());
        Logger.debug("MobileVoiceprintMaxRecordTime : " + CcbApplication.getInstance().getVoiceprintMaxRecordTime());
        Logger.debug("MobilePackgeMaxLength : " + CcbApplication.getInstance().getPackageMaxLength());
    }

    /**
     * Follows the same parse-or-keep rule as the voiceprint values: a missing or non-numeric
     * "MobileFingerprintGroupThreshold" leaves the stored threshold unchanged.
     */
    private void applyFingerprintParams() {
        String MobileFingerprintGroupThreshold=CommonParam.get("MobileFingerprintGroupThreshold");
        int temp=-1;
        try{
            temp=Integer.valueOf(MobileFingerprintGroupThreshold);
            CcbApplication.getInstance().setFingerprintGroupThreshold(temp);
        }catch(NumberFormatException e){
        }
    }

    /**
     * The threshold follows the parse-or-keep rule. The push branch is written whenever the
     * parameter is present, including an empty string.
     */
    private void applyStoreParams() {
        String CcbStoreGroupThreshold = CommonParam.get("CcbStoreGroupThreshold");
        int temp =-1;
        try{
            temp=Integer.valueOf(CcbStoreGroupThreshold);
            CcbApplication.getInstance().setStoreGroupThreshold(temp);
        }catch(NumberFormatException e){
        }
        String CcbStorePushBranch=CommonParam.get("CcbStorePushBranch");
        if(CcbStorePushBranch!=null){
            CcbApplication.getInstance().setStorePushBranch(CcbStorePushBranch);
        }
    }

    /**
     * The white-customer list is written only when it is non-empty, so an empty or missing value
     * keeps the previous one.
     */
    private void applyWhiteCustParams(){
        String whiteCustManagers = CommonParam.get("whiteCustManagers");
        try{
            if(!TextUtils.isEmpty(whiteCustManagers)){
                CcbApplication.getInstance().setWhiteCustManagers(whiteCustManagers);
            }
        }catch(Exception e){}
    }

    /**
     * First step of the version check. With no active network, or one reported unavailable, it
     * shows the retry dialog, whose retry button calls this method again. With Wi-Fi off and a WAP
     * access point, it offers network settings or exit. Otherwise it queues the TVCONT request,
     * whose answer arrives in versionCallback.
     */
    private void checkNetworkAndRequest() {

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        boolean bool1 = true;
        if(connectivityManager.getActiveNetworkInfo() != null)
        {
            bool1 = !connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        if (bool1){
            showRetryDialog("无法检查到可用网络");
        }else{
            // 检查是否使用CMNET接入点
            ApnChecker apnChecker = new ApnChecker(context);
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(!wm.isWifiEnabled() && apnChecker.isWapApn()) {
                showNetworkSettingsDialog("您的网络设置不正确，请使用CMNET接入点");
            }else{
                request.handler=versionCallback;
                request.context=this;
                HashMap<String, String> map=new HashMap<String, String>();
                map.put("txCode", "TVCONT");
                // The version sent here must equal the one compared in onCreate and written by
                // versionCallback; otherwise the cache check clears the store on every launch.
                map.put("techniquVersion", "3.51003");
                request.body=map;
                RequestQueue.getInstance().add((Object) request);
            }
        }
    }

    /**
     * Registers the close and icon-theme receiver once creation has finished. From API 33 it is
     * registered as not exported, so only broadcasts from within the app reach it. onDestroy
     * unregisters it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinolin.main.CLOSE_CLENT");
        filter.addAction("online_icon_theme");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, filter);
        }
    }

    /**
     * The callback is unregistered before the service is unbound. Both calls sit in one try
     * because unbinding a connection that was never bound throws IllegalArgumentException, and the
     * receivers, driver and online-service registration are still released after it.
     */
    @Override
    protected void onDestroy() {
        try {
            if (remoteService != null) {
                remoteService.unregisterCallback(callbackStub.asBinder());
            }
            context.getApplicationContext().unbindService(serviceConnection);
            securityBound = false;
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        unregisterReceiver(actionReceiver);
        DriverFactory.getDefault().stop();
        Logger.debug("Main==================>>>ondestroy");
        com.symetor.onlineservice.OnlineServiceManager.getInstance().unregister(this);
        unregisterReceiver(downloadReceiver);
        onlineServiceView = null;
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug("Main==================>>>onRestoreInstanceState");
        DriverFactory.getDefault().attach(this);
    }

    /**
     * Callback handed to the service on connect. initCallbackStub must create it before the
     * connection arrives, since onServiceConnected calls asBinder on it.
     */
    private static ISecurityCallback callbackStub = null;
    /**
     * Bound service interface; null until onServiceConnected, and null again after
     * onServiceDisconnected.
     */
    private static ISecurityService remoteService = null;
    /**
     * Monitor for the service handoff: onServiceConnected assigns remoteService and notifies
     * inside it, and waitForServiceConnection tests remoteService and waits inside it.
     */
    private static Integer connectLock = 0;

    /**
     * Creates a callback whose results are ignored. startSecurityCheck calls this before
     * bindSecurityService, so the stub exists when onServiceConnected registers it.
     */
    private void initCallbackStub() {
        callbackStub = new ISecurityCallback.Stub() {
            @Override
            public void onResult(int result) throws RemoteException {
                // nop
            }
        };
    }

    private void bindSecurityService() {
        // Binds on a worker thread through the application context, so the binding is not tied to
        // this activity. setPackage makes the intent explicit, which service binding requires from
        // API 21 on. The connection result arrives later, on the main thread, in
        // serviceConnection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent("com.qihoo360.securityservice");
                it.setPackage("com.qihoo360.securityservice");
                MainActivity.this.context.getApplicationContext().bindService(
                        it,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }).start();
    }

    private void waitForServiceConnection() {
        // Waits on a worker thread so the main thread, which delivers onServiceConnected, is not
        // blocked. The null test runs inside the lock, so a connection that completed before this
        // thread started is seen directly rather than waiting for a notify that has already
        // happened. Once past the wait, it posts message 0 to commandHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (connectLock) {
                        if (remoteService == null) {
                            connectLock.wait();
                        }
                    }
                    commandHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }).start();
    }

    /**
     * Binder callbacks for the security service, delivered on the main thread.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assignment, callback registration and notify all happen under connectLock, so the
            // waiting thread sees remoteService set when it wakes. A failed registration is only
            // logged, and the waiter is still woken.
            synchronized (connectLock) {
                remoteService = ISecurityService.Stub.asInterface(service);
                try {
                    remoteService.registerCallback(callbackStub.asBinder());
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
                connectLock.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes a later waitForServiceConnection block until the
            // service connects again.
            remoteService = null;
        }
    };

    /**
     * Runs on every return to the foreground. It marks the app as foreground, drops a pending
     * share, asks for the gesture check after a long pause, re-binds the security service when
     * flagged, continues the pay flow and opens a pending order once. super.onResume is called
     * last.
     */
    @Override
    protected void onResume() {
        //标记客户端在前台
        ProtectService.isForeground = true;
        Logger.debug("=MainActivity="+ProtectService.isForeground);

        try {
            // A share left pending from earlier is cleared on resume.
            if(com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController.getInstance().hasPendingShare())
                com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController.getInstance().clearPendingShare();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //检测有效手势是否正在使用
        try {
            // The pause check applies only when the user is logged in and gesture login is
            // enabled.
            if (CcbApplication.isLoggedIn() && GestureLoginHelper.isGestureEnabled(context)) {
                long main_pauseTime = app.getPauseTime();
                long resumeTime = System.currentTimeMillis();
                long lessTime = -1;
                // Elapsed time is computed only when a pause time has been recorded; otherwise
                // lessTime stays -1 and no check is shown. Example: paused at 1,000,000 ms and
                // resumed at 1,045,000 ms gives 45,000, which exceeds 30,000 and opens
                // VerificationGestureActivity; a 20,000 ms gap does not.
                if (main_pauseTime > 0 && resumeTime > 0) {
                    lessTime = resumeTime - main_pauseTime;
                }
                if (lessTime > 30 * 1000) {//距离上次暂停超过30秒
                    Intent vgIntent = new Intent();
                    vgIntent.setClass(context, VerificationGestureActivity.class);
                    startActivity(vgIntent);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            //安全组件
            if(securityBound && AppHelper.isAppInstalled(app, "com.qihoo360.securityservice")){
                //校验360安全服务签名
                if(new SignatureChecker(instance).verify("com.qihoo360.securityservice", "3082049930820381a00302010202090097654db311f13903300d06092a864886f70d010105050030818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e301e170d3130313131323038333435365a170d3338303131383038333435365a30818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e30820120300d06092a864886f70d01010105000382010d00308201080282010100afd957900bb4ec1c13352a6c1874653f7b5d07d1ebd9f43f9dc0ad44f88493de33c18a30731bb6c9a06f81db4c8fc66665b7fedc7b13e76a6c6e96aa75d6af3c9634fb518d4d581527ecc20189279da247b9ce2f690bb5202c3da8e4194e0316ef019bb61ea4d9083496dc21a6705546611bc58e86f18611d0edb13c382b8cbf2529687ea379503894074f43c43050c8c05e3fd0fa8cc0a75cf5a92961f7686b36b0315a49803d7fc79ac8bce9537e48ffa11051e685ed1f0023093214428d61f57da8ee5a7e64d02fe082cab74230845215fc474882cd6a57570d3d55b23ebba1511c12ad643a1367cd306fdd248e1cecdfdb854f89329f7149a40640148863020103a381f73081f4301d0603551d0e04160414850f5dcbb8e12fdf2402f141ab25ca89b81edc053081c40603551d230481bc3081b98014850f5dcbb8e12fdf2402f141ab25ca89b81edc05a18195a4819230818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e82090097654db311f13903300c0603551d13040530030101ff300d06092a864886f70d010105050003820101001ca4512135fe51c24b0cce507d7de4a1c0dce1c356a7711ad030d468464bd12d075a59bb86d9ac261f1c6e5d7c1011fff98d9f2b480250a78f5dde912fa052f9a4a954d0e2b0272161b9ecc5de8d5bc2abb62cf01792fef95d321f39b17964e1aad9f91d29365991a1d53cde9c836e7a9a17b61d3e3ba22a7dd27622a8ec05c3cf74ce04f219d6608c1daf1184b0e6e511df9897a6328d5f85b7ba499bf7098f12d7198216b4fc7cbd26f03766409d4a07fa2dfe3cbba28cb58203e90e797b2f2d0f1f8ec1b3b5e23e806ea509cce75d215e81f53ac80b066f20538b4bae4ba4736c894016710c03aa9607e5ef9996ac58c309b433e1f1b5b08a0d2710e25bef")){
                    // On a signature match the service is bound through the application context, a
                    // waiter is started that sends command 0 once connected, and the open flag is
                    // recorded as "1"; a mismatch records "0". Both branches reset securityBound,
                    // so this block runs once each time the flag is set.
                    Intent it = new Intent("com.qihoo360.securityservice");
                    it.setPackage("com.qihoo360.securityservice");
                    context.getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
                    waitForServiceConnection();
                    securityBound = false;
                    saveSecurityOpen(true);
                }else{
                    securityBound = false;
                    saveSecurityOpen(false);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // Sends the shop-pay broadcast on each resume. The pay-parameter request here runs
            // only after first use has been marked done and only when StartActivity.bankFlag is
            // set.
            ShopPayHelper.sendShopPayBroadcast(context);
            if ("false".equals(firstUseFlag)) {//非首次启动
                if (StartActivity.bankFlag) {
                    requestPayParams();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A pay parameter stored on the application is opened in OrderInfoAct inside the business
        // group at most once, because the checked flag is set even when the parameter is empty.
        if (!CcbApplication.getInstance().isOrderChecked()) {
            String payParam = CcbApplication.getInstance().getPayParam();
            if (!AppHelper.isEmpty(payParam)) {
                Intent gotoOrderActivity = new Intent(context, OrderInfoAct.class);
                gotoOrderActivity.putExtra("payParam", payParam);
                startInGroup(gotoOrderActivity);
            }
            CcbApplication.getInstance().setOrderChecked(true);
        }
        super.onResume();
    }

    /**
     * 访问网络
     */
    public void checkNetworkThenLaunch() {
        // Runs the same network test as checkNetworkAndRequest but reports through
        // showNetworkError, whose retry runs the version checker directly. With a usable
        // connection it starts VersionChecker.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();
        boolean bool;
        if (connectivityManager.getActiveNetworkInfo() != null) {
            bool = !connectivityManager.getActiveNetworkInfo().isAvailable();
        } else {
            bool = true;
        }
        if (bool) {
            showNetworkError(getResources().getString(R.string.net_not_available), true);
        } else {
            // 检查是否使用CMNET接入点
            ApnChecker apnChecker = new ApnChecker(context);
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wm.isWifiEnabled() && apnChecker.isWapApn()) {
                showNetworkError(getResources().getString(R.string.net_reset), true);
            } else {
                VersionChecker versionChecker = new VersionChecker(context);
                versionChecker.check();
            }
        }
    }

    /**
     * Writes "false" to the firstUse pref; firstUseStore must already exist, which onCreate
     * ensures. Callers that keep firstUseFlag must re-read it afterwards, as requestPayParams
     * does.
     */
    public void markFirstUseDone() {
        PrefsEditor versionEditor = firstUseStore.edit();
        versionEditor.putString("firstUse", "false");
        versionEditor.save();
    }

    /**
     * Opens the class as the business group with no animation on the page it covers and the
     * back-in animation on the new page.
     */
    public void startActivityDefault(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startGroupActivity(intent, "other_id", null, AnimPresets.backInAnim);
    }

    /**
     * animIn is passed as the hide animation for the covered page and animOut as the show
     * animation for the new page, following startGroupActivity's parameter order.
     */
    public void startActivityWithAnimation(Class<?> cls, Animation animIn, Animation animOut) {
        Intent intent = new Intent(context, cls);
        startGroupActivity(intent, "other_id", animIn, animOut);
    }

    /**
     * Like the methods that follow it, this only forwards to startActivityDefault, so each such
     * call replaces the current business group.
     */
    public void openActivity(Class<?> cls) {
        startActivityDefault(cls);
    }

    public void openPage(Class<?> cls) {
        startActivityDefault(cls);
    }

    public void startActivity(Class<?> cls) {
        startActivityDefault(cls);
    }

    public void startActivityByClass(Class<?> cls) {
        startActivityDefault(cls);
    }

    public void showActivity(Class<?> cls) {
        startActivityDefault(cls);
    }

    public void showGroup(Class<?> cls) {
        startActivityDefault(cls);
    }

    /**
     * 在业务组中打开页面
     */
    public void startInGroup(Intent intent) {
        // Hands the intent over through the static CategoryActivity.launchIntent, then opens
        // CategoryActivity as the business group. The field is set first so it is already in place
        // when CategoryActivity starts.
        CategoryActivity.launchIntent = intent;
        startActivityDefault(CategoryActivity.class);
    }

    /**
     * 在名为 id 的位置启动页面组并显示在最上面
     *
     * @param hideAnim 被盖住的页面组的动画
     * @param showAnim 新页面组的动画
     */
    public void startGroupActivity(Intent intent, String id, Animation hideAnim, Animation showAnim) {
        // The id extra tells the started page which group holds it.
        intent.putExtra(PageInfo.ACTIVITY_ID_KEY, id);
        // A new business group always replaces the one held under the same id.
        if (!"home_id".equals(id)) {
            // The home group is started without this flag, so the activity manager can hand back
            // the home page it already holds.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // A null window is retried once, after destroyLocalActivity has cleared what is held under
        // the id.
        Window w = activityManager.startActivity(id, intent);
        if (w == null) {
            destroyLocalActivity(id);
            w = activityManager.startActivity(id, intent);
        }
        View newView = w.getDecorView();
        // When the window under this id was recreated, its new decor view differs from the held
        // one. The old view is removed so rootLayout keeps one view per id.
        View held = groupViews.get(id);
        if (held != null && held != newView) {
            rootLayout.removeView(held);
        }
        groupViews.put(id, newView);
        // Three cases. A view with no parent is added at full size. A view still attached to
        // another parent is detached first, since a view can have only one parent. A view already
        // in rootLayout is brought to the front, because a FrameLayout draws its last child on
        // top.
        if (newView.getParent() == null) {
            rootLayout.addView(newView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (newView.getParent() != rootLayout) {
            ((ViewGroup) newView.getParent()).removeView(newView);
            rootLayout.addView(newView);
        } else {
            rootLayout.bringChildToFront(newView);
        }
        newView.setVisibility(View.VISIBLE);
        // The covered view animates out and is hidden after the hide animation's duration: 0 ms
        // without one, 300 ms for a 300 ms animation. The check at run time skips hiding if that
        // view has become current again in the meantime. new Handler() binds to the calling
        // thread's looper, so this method must be called on the main thread.
        final View oldView = currentView;
        if (oldView != null && oldView != newView) {
            long delay = 0;
            if (hideAnim != null) {
                oldView.startAnimation(hideAnim);
                delay = hideAnim.getDuration();
            }
            if (showAnim != null) {
                newView.startAnimation(showAnim);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (oldView != currentView) {
                        oldView.setVisibility(View.GONE);
                    }
                }
            }, delay);
        }
        currentView = newView;
        // Moving the id to the end keeps history ordered by last shown. Starting "home_id" on
        // ["home_id", "other_id"] gives ["other_id", "home_id"], and getTopActivity reads the last
        // entry.
        groupHistory.remove(id);
        groupHistory.add(id);
    }

    /**
     * Removes the id from history only; the group's activity and view stay in place.
     */
    public void removeHistory(String id) {
        groupHistory.remove(id);
    }

    /**
     * Drops the view held for the id and detaches it from rootLayout; an id with no view is
     * ignored.
     */
    public void removeGroupView(String id) {
        View view = groupViews.remove(id);
        if (view != null) {
            rootLayout.removeView(view);
        }
    }

    /**
     * 最上面的页面组
     */
    public Activity getTopActivity() {
        // Returns the activity of the most recently shown group, or null when no group has been
        // started yet.
        if (groupHistory.isEmpty()) {
            return null;
        }
        return activityManager.getActivity(groupHistory.getLast());
    }

    /**
     * 业务组的最后一页关闭时回到首页；首页组不关闭，应用退到后台
     */
    @Override
    public void removeActivity(String id, Animation hideAnim, Animation showAnim) {
        // Closing the business group returns to home with the menu-in and back-out animations.
        // Closing the home group only moves the task to the background, so the app keeps running.
        // Any other id uses the parent behaviour.
        if ("other_id".equals(id)) {
            finishGroup(AnimPresets.menuInAnim, AnimPresets.backOutAnim);
        } else if ("home_id".equals(id)) {
            moveTaskToBack(true);
        } else {
            super.removeActivity(id, hideAnim, showAnim);
        }
    }

    /**
     * 回到首页
     */
    public void returnToHomeIfNeeded() {
        // When the top page is already the home page, a home-resume broadcast is sent first; in
        // every case the method then switches to home through finishGroup.
        Activity activity = getTopActivity();
        if (activity != null && activity.getClass().getName().equals(HomeContainer.class.getName())) {
            Intent intent = new Intent("com.symetor.home.resume");
            sendBroadcast(intent);
        }
        finishGroup(AnimPresets.menuInAnim, AnimPresets.backOutAnim);
    }

    /**
     * 切换到首页，直接回到首页，不留中间页面
     */
    public void finishGroup(Animation mainInAnim, Animation mainOutAnim) {
        // The home group is started before the business group is destroyed, so startGroupActivity
        // still sees the business view as currentView and can animate and hide it. Afterwards the
        // business activity, its history entry and its view are removed, leaving only home.
        Logger.verbose("otherToHome");
        AppHelper.hideSoftInput(this);
        Intent gotoMenu = new Intent(context, HomeContainer.class);
        startGroupActivity(gotoMenu, "home_id", mainInAnim, mainOutAnim);
        activityManager.destroyActivity("other_id", true);
        removeHistory("other_id");
        removeGroupView("other_id");
    }

    public static MainActivity getInstance() {
        // Throws RuntimeException until onCreate has run, so callers fail at once rather than
        // receiving null.
        if (instance == null)
        {
            throw new RuntimeException("null mainActivity");
        }
        return instance;
    }

    private void saveSecurityOpen(boolean flag) {
        // Stores "1" or "0" under "open" in securityStore; startSecurityCheck reads this value to
        // decide whether to show the service prompt.
        PrefsEditor versionEditor = securityStore.edit();
        if (flag) {
            versionEditor.putString("open", "1");
        } else {
            versionEditor.putString("open", "0");
        }
        versionEditor.save();
    }

    /**
     * Handles the version request. A "01" status stores the answer and continues startup; any
     * other status shows the server's code and message in an exit-only dialog.
     */
    private EbsBaseHandler versionCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // The first element of "response" carries both the status and the result.
            JSONObject responseObj = json.getJSONArray("response").getJSONObject(0);
            String status = responseObj.getString("status");
            if("01".equals(status)) {
                try {
                    JSONObject resultObject = responseObj.getJSONObject("result");
                    // An empty result returns early, but the return is inside the try, so the
                    // finally still calls startSecurityCheck.
                    if (resultObject.length() == 0) {
                        Logger.error("返回结果为空");
                        return;
                    }
                    PrefsEditor versionEditor = versionStore.edit();
                    // Stamping the current techniquVersion keeps onCreate from clearing this store
                    // on the next launch.
                    versionEditor.putString("techniquVersion", "3.51003");
                    String versionType = resultObject.getString("versionType");
                    String notVerifyVersion = resultObject.getString("notVerifyVersion");
                    // Type and notVerifyVersion are stored only when both are non-empty, and a
                    // notVerifyVersion other than "1" overrides the type with "T". Example: "P"
                    // with "1" stores "P", so the next launch skips the request; "P" with "0"
                    // stores "T", so the request is sent again.
                    if (!BtwapUtils.isEmpty(versionType) && !BtwapUtils.isEmpty(notVerifyVersion)) {
                        versionEditor.putString("versionType", versionType);
                        versionEditor.putString("notVerifyVersion", notVerifyVersion);
                        if (!"1".equals(notVerifyVersion)) {
                            versionEditor.putString("versionType", "T");
                        }

                        //白名单客户状态
                        String whiteCustType = resultObject.getString("whiteCustType");
                        app.setWhiteCustType(whiteCustType);
                    }

                    versionEditor.save();


                    Intent intent = new Intent("com.symetor.home.resume");
                    sendBroadcast(intent);
                } catch (Exception e) {
                    Logger.error(e.toString());
                } finally {
                    startSecurityCheck();
                    noop();
                }
            } else {
                // Builds "code\nmessage" for the exit dialog.
                StringBuilder message = new StringBuilder();
                JSONObject resultObject = responseObj.getJSONObject("result");
                String code = resultObject.getString("errCode");
                String msg = resultObject.getString("errMessage");
                if(code != null) {
                    message.append(code);
                }

                if(msg != null) {
                    message.append("\n"+msg);
                }

                showExitDialog(message.toString());
            }
        }

        // Handles a top-level error object by its code. Two codes get dedicated dialogs. Any other
        // code shows "code\nmessage" with a confirm button that continues startup through
        // startSecurityCheck, so an unrecognised error does not stop the app.
        @Override
        protected void handle200TopCommonErr(JSONObject json) throws JSONException {
            JSONObject errorObject = json.getJSONObject("error");
            String errCode = errorObject.getString("errCode");
            String errMsg = errorObject.getString("errMessage");

            String err = errCode + "\n" + errMsg;
            final Context self = CcbApplication.getInstance().currentContext;
            if ("0760S0139002".equals(errCode)) {
                // Expired-version dialog: both buttons end in exitApp, and the second one first
                // starts pendingIntent when it is set.
                DialogUtil.showDialog(MainActivity.this.context, true, null,
                        MainActivity.this.context.getResources().getDrawable(R.drawable.warning),
                        "本版本已过期，请前往移动金融服务平台下载生产版本安装，安装前请先卸载本版本。",
                        "退出应用", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                                MainActivity.this.exitApp();
                            }
                        },
                        "立即前往", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                                if (pendingIntent != null) {
                                    startActivity(pendingIntent);
                                }
                                MainActivity.this.exitApp();
                            }
                        });
            } else if ("0760S0139003".equals(errCode)) {
                // Invalid-binding dialog: the button wipes the stored credentials and login state
                // and sends the user to the first-login page.
                DialogUtil.showDialog(MainActivity.this.context, true, null,
                        MainActivity.this.context.getResources().getDrawable(R.drawable.warning),
                        "您的绑定信息已失效，请重新绑定",
                        null, null,
                        "确定", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                                // Clears every entry of the "keychain" preferences with a
                                // synchronous commit before the login data is cleared and
                                // FirstLoginActivity is opened.
                                SharedPreferences prefs = MainActivity.this.getSharedPreferences(
                                        "keychain", Context.MODE_PRIVATE);
                                SharedPreferences.Editor versionEditor = prefs.edit();
                                versionEditor.clear();
                                //清除keychain
                                versionEditor.commit();

                                app.clearUserLoginInfo();
                                app.clearPageLoginInfo();

                                Intent login = new Intent();
                                login.setClass(MainActivity.this, FirstLoginActivity.class);
                                app.currentContext.startActivity(login);
                                noop();
                            }
                        });
            } else {
                DialogUtil.showDialog(self, false, null,
                        self.getResources().getDrawable(R.drawable.warning),
                        err, null, null,
                        "确定", new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                                MainActivity.this.startSecurityCheck();
                                noop();
                            }
                        });
            }
        }

        // A handshake failure whose text contains the toast_ssl_not_trusted string, or any
        // peer-unverified failure, ends in the exit dialog with the SSL error text. Every other
        // connection failure shows the retry dialog, whose retry sends the version request again.
        @Override
        protected void handleConnException(HttpResult result) {
            Resources resources = MainActivity.this.context.getResources();
            String retry = resources.getString(R.string.connection_retry);
            Exception e = result.getException();
            if (e instanceof SSLHandshakeException) {
                if (e.toString().contains(resources.getString(R.string.toast_ssl_not_trusted))) {
                    showExitDialog(MainActivity.this.context.getResources().getString(R.string.toast_ssl_error));
                    return;
                }
            } else if (e != null && e instanceof SSLPeerUnverifiedException) {
                showExitDialog(MainActivity.this.context.getResources().getString(R.string.toast_ssl_error));
                return;
            }
            MainActivity.this.showRetryDialog(retry);
        }

        // Exit-only dialog shown on the current page; its confirm button ends the process through
        // exitApp.
        private void showExitDialog(String message) {
            final Context activity = CcbApplication.getInstance().currentContext;
            DialogUtil.showDialog(activity, true, null,
                    activity.getResources().getDrawable(R.drawable.warning),
                    message, null, null,
                    activity.getResources().getString(R.string.confirm),
                    new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            MainActivity.this.exitApp();
                        }
                    });
        }
    };

    /**
     * 显示含有重试按钮和网络设置按钮的对话框
     * @param message
     */
    public void showNetworkError(String message , final boolean showRetry) {
        // The retry button reruns the version checker only when showRetry is true; the second
        // button opens the wireless settings in a new task. The dialog is shown on the
        // MainActivity instance.
        DialogUtil.showDialog(getInstance(), false, getResources().getString(R.string.attention),
                null, message,
                getResources().getString(R.string.retry),
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        if (showRetry) {
                            new VersionChecker(MainActivity.this.context).check();
                        }
                    }
                }, getResources().getString(R.string.setting),
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });
    }

    /**
     * The retry button re-enters checkNetworkAndRequest, so the user can keep retrying until a
     * network is found; the other button exits the app.
     */
    public void showRetryDialog(String message) {
        DialogUtil.showDialog(context, false, null,
                context.getResources().getDrawable(R.drawable.warning),
                message, "重试",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        MainActivity.this.checkNetworkAndRequest();
                    }
                },
                "退出应用",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        MainActivity.this.exitApp();
                    }
                });
    }

    /**
     * Offers the wireless settings, opened in a new task, or exiting the app.
     */
    public void showNetworkSettingsDialog(String message) {
        DialogUtil.showDialog(context, false, null,
                context.getResources().getDrawable(R.drawable.warning),
                message, "设置网络",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        Intent set = new Intent("android.settings.WIRELESS_SETTINGS");
                        set.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(set);
                    }
                },
                "退出应用",
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        MainActivity.this.exitApp();
                    }
                });

    }


    /**
     * Gives the same result as getTopActivity.
     */
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * Releases application resources and stops ProtectService only when the "open" flag in the
     * "security" prefs is "1". It then disables ProtectService, sets its interval to 100, stops
     * GestureService and kills the process, so nothing after the last call runs.
     */
    public void exitApp() {
        CcbApplication.getInstance().releaseAll();
        final PrefsStore spSecurityStatus = new PrefsStore(
                context,
                "security",
                Context.MODE_PRIVATE);
        String sta = spSecurityStatus.getString("open", "");

        if ("1".equals(sta)) {
            stopService(new Intent(this, ProtectService.class));
        }

        ProtectService.enabled = false;
        ProtectService.checkIntervalMs = 100;

        stopService(new Intent(this, GestureService.class));
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Empty; calls to it have no effect.
     */
    private void noop() {}

    // 读取assets中的json文件
    private static JSONObject readJsonAsset(String themeName) {
        // Reads a JSON asset by path into a JSONObject. Returns null when the read throws, and the
        // stream is closed right there in that case. Also returns null when the text is not valid
        // JSON. After a successful read the stream is closed in the finally.
        JSONObject result = null;
        InputStream inputStream = CommonUtils.openAsset(themeName);
        String res = null;
        try {
            res = CommonUtils.readStream(inputStream, null);
        } catch (IOException e) {
            Logger.error("--------" + themeName + " maybe is null?----------");
            try {
                inputStream.close();
            } catch (IOException e2) {
                Logger.error(e2.toString());
            }
        }
        if (res != null) {
            try {
                try {
                    result = new JSONObject(res.toString());
                } catch (JSONException e) {
                    Logger.error("format json failed");
                }
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error(e.toString());
                }
            }
        }
        return result;
    }

    /**
     * Receiver for the close and icon-theme actions registered in onPostCreate. The close action
     * ends the process through exitApp. The theme action picks one of two icons from the boolean
     * "color" extra, which is false when absent, and does nothing once the floating entry is gone.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String str = intent.getAction();
            if (str != null) {
                if ("com.brinolin.main.CLOSE_CLENT".equals(str)) {
                    exitApp();
                } else if ("online_icon_theme".equals(str)) {
                    boolean color = intent.getBooleanExtra("color", false);

                    if (onlineServiceView != null && color) {
                        onlineServiceView.setIconResource(com.brinolin.main.R.drawable.ccb_custom_flow_icon_doraemon);
                    } else if (onlineServiceView != null) {
                        onlineServiceView.setIconResource(com.brinolin.main.R.drawable.ccb_custom_flow_icon);
                    }
                }
            }
        }
    }

    /**
     * 绑定360安全服务并继续启动流程
     */
    private void startSecurityCheck(){
        //绑定360服务
        initCallbackStub();
        // bindSecurityService returns at once and the connection arrives later on the main thread,
        // so the rest of this method runs before remoteService is set.
        bindSecurityService();
        // ProtectService is enabled with checkIntervalMs 1000 here; exitApp disables it and sets
        // 100.
        ProtectService.enabled = true;
        ProtectService.checkIntervalMs = 1000;
        //标记客户端安全服务
        securityStore = new PrefsStore(
                context,
                "qihu360security",
                Context.MODE_PRIVATE);

        bitmapSwitchStore = new PrefsStore(
                context, "switchfor12bitmap",
                Context.MODE_PRIVATE);

        // Handles the case where the flag is not "false". Every branch ends the same way:
        // requestPayParams when StartActivity.bankFlag is set, checkNetworkThenLaunch otherwise.
        // The only extra effect is saveSecurityOpen(false) when the installed service's signature
        // matches, which also keeps the prompt below from showing.
        if (!"false".equals(firstUseFlag)) {
            if (!BtwapUtils.isEmpty(bitmapSwitchStore.getString("switchfor360embedded", ""))) {
                if (StartActivity.bankFlag) {
                    requestPayParams();
                } else {
                    checkNetworkThenLaunch();
                }
            } else if (AppHelper.isAppInstalled(app, "com.qihoo360.securityservice")) {
                //校验360安全服务签名
                if(new SignatureChecker(instance).verify("com.qihoo360.securityservice", "3082049930820381a00302010202090097654db311f13903300d06092a864886f70d010105050030818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e301e170d3130313131323038333435365a170d3338303131383038333435365a30818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e30820120300d06092a864886f70d01010105000382010d00308201080282010100afd957900bb4ec1c13352a6c1874653f7b5d07d1ebd9f43f9dc0ad44f88493de33c18a30731bb6c9a06f81db4c8fc66665b7fedc7b13e76a6c6e96aa75d6af3c9634fb518d4d581527ecc20189279da247b9ce2f690bb5202c3da8e4194e0316ef019bb61ea4d9083496dc21a6705546611bc58e86f18611d0edb13c382b8cbf2529687ea379503894074f43c43050c8c05e3fd0fa8cc0a75cf5a92961f7686b36b0315a49803d7fc79ac8bce9537e48ffa11051e685ed1f0023093214428d61f57da8ee5a7e64d02fe082cab74230845215fc474882cd6a57570d3d55b23ebba1511c12ad643a1367cd306fdd248e1cecdfdb854f89329f7149a40640148863020103a381f73081f4301d0603551d0e04160414850f5dcbb8e12fdf2402f141ab25ca89b81edc053081c40603551d230481bc3081b98014850f5dcbb8e12fdf2402f141ab25ca89b81edc05a18195a4819230818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e82090097654db311f13903300c0603551d13040530030101ff300d06092a864886f70d010105050003820101001ca4512135fe51c24b0cce507d7de4a1c0dce1c356a7711ad030d468464bd12d075a59bb86d9ac261f1c6e5d7c1011fff98d9f2b480250a78f5dde912fa052f9a4a954d0e2b0272161b9ecc5de8d5bc2abb62cf01792fef95d321f39b17964e1aad9f91d29365991a1d53cde9c836e7a9a17b61d3e3ba22a7dd27622a8ec05c3cf74ce04f219d6608c1daf1184b0e6e511df9897a6328d5f85b7ba499bf7098f12d7198216b4fc7cbd26f03766409d4a07fa2dfe3cbba28cb58203e90e797b2f2d0f1f8ec1b3b5e23e806ea509cce75d215e81f53ac80b066f20538b4bae4ba4736c894016710c03aa9607e5ef9996ac58c309b433e1f1b5b08a0d2710e25bef")){
                    saveSecurityOpen(false);

                    if (StartActivity.bankFlag) {
                        requestPayParams();
                    } else {
                        checkNetworkThenLaunch();
                    }
                } else {
                    if (StartActivity.bankFlag) {
                        requestPayParams();
                    } else {
                        checkNetworkThenLaunch();
                    }
                }
            } else {//无安全组件放行
                if (StartActivity.bankFlag) {
                    requestPayParams();
                } else {
                    checkNetworkThenLaunch();
                }
            }
        }
        // This is not exclusive with the block above. requestPayParams marks first use done and
        // re-reads firstUseFlag, so on a first launch with bankFlag set the flag is "false" by
        // now, and checkNetworkThenLaunch also runs.
        if ("false".equals(firstUseFlag)) {
            checkNetworkThenLaunch();
        }

        //安全服务
        String loadHuoweiSecurity12Flag = bitmapSwitchStore.getString("switchfor360embedded", "");
        // An empty switch value does not skip the prompt by itself; the prompt still depends on
        // the open flag and on the package being installed.
        if ((!BtwapUtils.isEmpty(loadHuoweiSecurity12Flag) && loadHuoweiSecurity12Flag.charAt(0) != '1')
                || !"1".equals(securityStore.getString("open", "")) || !AppHelper
                .isAppInstalled(app, "com.qihoo360.securityservice")) {// 不提示：1.未接入360安全 2.未开启360安全 3.未安装360安全

        } else {
            //校验360安全服务签名，校验不通过时弹窗提示
            if(new SignatureChecker(instance).verify("com.qihoo360.securityservice", "3082049930820381a00302010202090097654db311f13903300d06092a864886f70d010105050030818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e301e170d3130313131323038333435365a170d3338303131383038333435365a30818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e30820120300d06092a864886f70d01010105000382010d00308201080282010100afd957900bb4ec1c13352a6c1874653f7b5d07d1ebd9f43f9dc0ad44f88493de33c18a30731bb6c9a06f81db4c8fc66665b7fedc7b13e76a6c6e96aa75d6af3c9634fb518d4d581527ecc20189279da247b9ce2f690bb5202c3da8e4194e0316ef019bb61ea4d9083496dc21a6705546611bc58e86f18611d0edb13c382b8cbf2529687ea379503894074f43c43050c8c05e3fd0fa8cc0a75cf5a92961f7686b36b0315a49803d7fc79ac8bce9537e48ffa11051e685ed1f0023093214428d61f57da8ee5a7e64d02fe082cab74230845215fc474882cd6a57570d3d55b23ebba1511c12ad643a1367cd306fdd248e1cecdfdb854f89329f7149a40640148863020103a381f73081f4301d0603551d0e04160414850f5dcbb8e12fdf2402f141ab25ca89b81edc053081c40603551d230481bc3081b98014850f5dcbb8e12fdf2402f141ab25ca89b81edc05a18195a4819230818f310b300906035504061302434e3110300e060355040813074265696a696e673120301e060355040713174368616f79616e6720487569746f6e6720537175617265310e300c060355040a13055169686f6f310e300c060355040b13055169686f6f310e300c060355040313055169686f6f311c301a06092a864886f70d010901160d6d6f62696c65403336302e636e82090097654db311f13903300c0603551d13040530030101ff300d06092a864886f70d010105050003820101001ca4512135fe51c24b0cce507d7de4a1c0dce1c356a7711ad030d468464bd12d075a59bb86d9ac261f1c6e5d7c1011fff98d9f2b480250a78f5dde912fa052f9a4a954d0e2b0272161b9ecc5de8d5bc2abb62cf01792fef95d321f39b17964e1aad9f91d29365991a1d53cde9c836e7a9a17b61d3e3ba22a7dd27622a8ec05c3cf74ce04f219d6608c1daf1184b0e6e511df9897a6328d5f85b7ba499bf7098f12d7198216b4fc7cbd26f03766409d4a07fa2dfe3cbba28cb58203e90e797b2f2d0f1f8ec1b3b5e23e806ea509cce75d215e81f53ac80b066f20538b4bae4ba4736c894016710c03aa9607e5ef9996ac58c309b433e1f1b5b08a0d2710e25bef")){
                // On a signature match, a worker waits for the connection started above and then
                // sends command 0.
                waitForServiceConnection();
            } else {
                // On a mismatch the notice is shown, and its button stores "open" as "0" so the
                // prompt does not appear on later launches.
                DialogUtil.showDialog(getInstance(), false, "360安全服务",
                        null, getResources().getString(R.string.has_360),
                        "确定",
                        new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                                //关闭360
                                saveSecurityOpen(false);
                            }
                        },
                        null, null);
            }
        }

        // Preloads bill types on a separate thread named "Life". Looper.prepare gives that thread
        // a Looper first, so code in the preload that needs one does not fail.
        new Thread("Life") {
            @Override
            public void run() {
                Looper.prepare();
                BillTypePreloader.preload(CcbApplication.getInstance());
            }
        }.start();
    }

    /**
     * Marks first use done when the flag is empty or ends in "true", then re-reads it, so
     * firstUseFlag reads "false" for the rest of the session; startSecurityCheck checks it right
     * after calling this.
     */
    private void requestPayParams() {
        if (TextUtils.isEmpty(firstUseFlag) || firstUseFlag.endsWith("true")) {
            markFirstUseDone();//标记非首次启动
            firstUseFlag = firstUseStore.getString("firstUse", "");
        }
        // Builds the pay-parameter request from the payParams and sign values StartActivity holds;
        // the answer goes to payCallback.
        String path = StringTable.getHost()
                + StringTable.get(StringTable.PAY_PATH);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("txCode", "NDE001");
        map.put("payParams", StartActivity.payParams);
        map.put("sign", StartActivity.sign);
        map.put("flag", "0");
        AnnuityRequest.send(context, map, 0, payCallback,
                true, path);
    }

    /**
     * Handles the pay-parameter response.
     */
    private EbsBaseHandler payCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            String jsonStr = json.toString();
            // Any occurrence of the text "errCode" in the serialized JSON, even inside a value,
            // sends the response to the default error handling.
            if (jsonStr.contains("errCode")) {
                handleDefaultErr(json);
            } else {
                JSONArray jsonArray = json.getJSONArray("response");
                JSONObject jsn2 = ((JSONObject) jsonArray.get(0)).getJSONObject("result");
                // The pay parameter goes to CheckShopOrderActivity under the extra "PayParam",
                // unlike the "payParam" key onResume uses for OrderInfoAct.
                String PayParam = jsn2.getString("payParams");
                Intent intent = new Intent(MainActivity.this.context, CheckShopOrderActivity.class);
                intent.putExtra("PayParam", PayParam);
                MainActivity.this.context.startActivity(intent);

            }
        }
    };

}
