/*
 * Application-wide payment manager built on PbocBsp. The constructor publishes itself as the
 * static instance that activities read, and init must then run. init stores the context, records
 * the root and screen-lock status, sets the screen state to unlocked, creates the activity list,
 * schedules key updates and creates the HintHandler. The pay mode, default pay number and HCE
 * response switch are kept in SecurePrefs, and the first two are also cached in fields. Key
 * updates go through KeyUpdater with a KeyUpdateHandler, which parses the reply and saves the
 * cards; they are started from refreshTransInfo, or through HintHandler message 2 when a default
 * pay number is set.
 */
package com.symetor.hce.PBOCHCE.BaseActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.symetor.hce.EcashPack.PBOCApp;
import com.symetor.hce.PBOCHCE.Activity.DeviceRootWarningActivity;
import com.symetor.hce.PBOCHCE.Activity.TransHintActivity;
import com.symetor.hce.PBOCHCE.events.PaymentEvents.PaymentModel;
import com.symetor.hce.PBOCHCE.events.PaymentEvents.ScreenEvent;
import com.symetor.hce.PBOCHCE.keyupdate.KeyListParser;
import com.symetor.hce.PBOCHCE.keyupdate.KeyUpdater;
import com.symetor.hce.PBOCHCE.model.BankCard;
import com.symetor.hce.PBOCHCE.model.CardInfo2;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.settings.DeviceLockChecker;
import com.symetor.hce.PBOCHCE.settings.Logger;
import com.symetor.hce.PBOCHCE.settings.RootDetector;
import com.symetor.hce.PBOCHCE.settings.SecurePrefs;
import com.symetor.hce.PBOCHCE.settings.db.DbManager;
import com.symetor.hce.PBOCHCE.storage.LukRecord;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocConfig;

import java.util.ArrayList;
import java.util.List;

public class HceManager extends PbocBsp {
    /**
     * Set by the constructor, so it refers to the most recently constructed manager.
     */
    public static HceManager instance;

    // 当前Context
    public Context context2;
    public boolean initialized;

    public CCB.NETBANK.SAFE.SafeManager safeGuard;

    //是否被ROOT
    private boolean deviceRooted;
    //是否存在屏幕密码
    private boolean deviceLocked;
    /**
     * Updated by BaseActivity's screen receiver; init starts it at USER_PRESENT.
     */
    private ScreenEvent screenState;
    public boolean ready;

    /**
     * Holds the activities added by pushActivity; init replaces it with an empty list, so entries
     * pushed before init are dropped.
     */
    private List<Activity> activityStack;

    public HintHandler hintHandler;
    /**
     * Static and replaced on each key update, so it keeps only the handler of the latest update.
     */
    public static KeyUpdateHandler keyUpdateHandler;
    // 本地数据库管理员
    private DbManager paymentInfoStore;
    /**
     * Cached pay mode, null until it is first read or set.
     */
    private PaymentModel payModel;
    private String defaultPayNum;

    public HceManager(PbocConfig context)  {
        super(context);
        instance = this;
    }

    @Override
    public boolean init(Context context) {
        super.init(context);
        Logger.print("HCEBsp init is run");
        context2 = context;
        initialized = true;

        deviceRooted = (RootDetector.hasSuBinary());
        if(deviceRooted){
        }
        deviceLocked = (DeviceLockChecker.isDeviceLocked(context));
        if(deviceLocked){
        }

        //初始化屏幕状态为解锁屏幕
        screenState = ScreenEvent.USER_PRESENT;
        activityStack = new ArrayList<>();

        //初始化安全组件
        safeGuard = new CCB.NETBANK.SAFE.SafeManager(context);

        refreshTransInfo();
        ready = false;

        UpdateKeyService.scheduleUpdate(context);

        hintHandler = new HintHandler(context);

        return true;
    }

    /**
     * Created lazily from context2, so init must have run first.
     */
    public DbManager getPaymentInfoStore() {
        if (paymentInfoStore == null) {
            paymentInfoStore = new DbManager(context2);
        }
        return paymentInfoStore;
    }




    /**
     * Root status is sticky: once a check finds root, the preference stays true and later calls
     * skip detection. A false result is not stored, so detection runs again on the next call.
     */
    public boolean checkDeviceRoot() {
        boolean rooted;
        // 首先看设置里面是否已经存储此值
        if (!SecurePrefs.getBoolean2(context2, "has_device_been_rooted", false)) {
            rooted = new RootDetector().isRooted();
            // 将结果存入设置中，下次不再检测
            if (rooted) {
                SecurePrefs.putBoolean2(context2,
                        "has_device_been_rooted", true);
            }
        } else {
            rooted = true;
        }

        return rooted;
    }

    // 设备硬件序号（16位十六进制）：密钥更新上送为 HARDWARESN，并参与更新密钥时会话密钥的分散
    public String getSessionToken() {
        // Example: an ANDROID_ID of abc123 is uppercased, padded on the left with sixteen zeros,
        // and cut to its last sixteen characters, giving 0000000000ABC123. A null id gives sixteen
        // zeros, and an id longer than sixteen characters keeps only its last sixteen.
        String deviceId = Settings.Secure.getString(context2.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = "0000000000000000" + (deviceId == null ? "" : deviceId.toUpperCase());
        return deviceId.substring(deviceId.length() - 16);
    }


    public ScreenEvent getScreenState() {
        return screenState;
    }

    public void setScreenState(ScreenEvent screenState) {
        this.screenState = screenState;
    }

    // 获取被设置的支付模式
    public PaymentModel getPayModel() {
        // Read from preferences only once: 0001 maps to SCREEN_ON, while 0002, an empty value or
        // any other code maps to SCREEN_PRESENDT, so the result is never null.
        if (payModel == null) {
            final String modelKey =
                    SecurePrefs.getSecureString(context2, "paymodel_key", "");
            if ("0001".equals(modelKey)) {
                payModel = PaymentModel.PAYMODEL_SCREEN_ON;
            } else if ("0002".equals(modelKey)) {
                payModel = PaymentModel.PAYMODEL_SCREEN_PRESENDT;
            } else {
                payModel = PaymentModel.PAYMODEL_SCREEN_PRESENDT;
            }
        }
        return payModel;
    }

    // 设置支付模式
    public void setPayModel(PaymentModel payModel) {
        this.payModel = payModel;
        // Only the two known modes are saved. A null argument leaves the stored code unchanged and
        // empties the field, so the next getPayModel reads the preference again.
        if (payModel == PaymentModel.PAYMODEL_SCREEN_ON) {
            SecurePrefs.putSecureString(context2,
                    "paymodel_key",
                    "0001");
        } else if (payModel == PaymentModel.PAYMODEL_SCREEN_PRESENDT) {
            SecurePrefs.putSecureString(context2,
                    "paymodel_key",
                    "0002");
        }
    }

    public String getDefaultPayNum() {
        // While the cached value is null or empty, the preference is read again on every call.
        if (TextUtils.isEmpty(defaultPayNum)) {
            defaultPayNum = SecurePrefs.getSecureString(context2,
                    "default_paynum", "");
        }
        return defaultPayNum;
    }

    public void setDefaultPayNum(String defaultPayNum) {
        this.defaultPayNum = defaultPayNum;
        SecurePrefs.putSecureString(context2, "default_paynum",
                defaultPayNum);

        // The update is posted to hintHandler as message 2 instead of running here; hintHandler is
        // created in init, so init must come first.
        if (LukRecord.hasEnoughLuk(context, defaultPayNum)) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = defaultPayNum;
            hintHandler.sendMessage(msg);
        }
    }

    // 读取"hceResponse"设置，默认为true
    public boolean isHceResponseEnabled() {
        return SecurePrefs.getBoolean2(context2,
                "hceResponse", true);
    }

    public void setHceResponseEnabled(boolean enable) {
        SecurePrefs.putBoolean2(context2, "hceResponse", enable);
    }

    public void pushActivity(Activity activity) {
        if (null == activityStack) {
            activityStack = new ArrayList<Activity>();
        }
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        // Needs activityStack to exist, which init or an earlier pushActivity provides.
        activityStack.remove(activity);
    }

    // 更新密钥
    public void refreshTransInfo() {
        // Tests the defaultPayNum field itself rather than getDefaultPayNum, so nothing happens
        // until that number has been loaded or set. It also does nothing while
        // UpdateSafetyHintActivity is the top activity.
        if (!TextUtils.isEmpty(defaultPayNum)
                && LukRecord.hasEnoughLuk(instance.context2, instance.getDefaultPayNum())
                && !isUpdateHintOnTop(instance.context2)) {
            try {
                keyUpdateHandler = new KeyUpdateHandler(context, instance.getDefaultPayNum());
                KeyUpdater.updateKey(instance.context2, keyUpdateHandler, instance.getDefaultPayNum());
            } catch (Exception e) {
                // A failure to start the update is only printed and logged; the caller is not
                // told.
                e.printStackTrace();
                Logger.print("更新交易信息失败");
            }
        }
    }

    public static boolean isUpdateHintOnTop(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is inspected, and it is matched by the simple name ending its short class name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName cpn = runningTaskInfos.get(0).topActivity;
            String className = cpn.getShortClassName();
            if (className.endsWith(".UpdateSafetyHintActivity")) {
                return true;
            }
        }
        return false;
    }

    // 管理更新密钥（MSG）
    public static class KeyUpdateHandler extends Handler {
        private Context context;
        private String payNum;

        public KeyUpdateHandler(Context context, String payNum) {
            this.context = context;
            this.payNum = payNum;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Message 1008 carries the raw update reply as a String. Cards parsed from it
                    // are saved only when the list is non-empty, and any exception from parsing or
                    // saving is printed and dropped.
                    case 1008:
                        // 拿到记录
                        String response = (String) msg.obj;
                        Logger.print("更新密钥返回报文");

                        List<BankCard> transactions = new KeyListParser().parseResponse(context,
                                response, payNum);
                        if (transactions != null && transactions.size() > 0) {
                            PBOCApp.saveTransactions(context, transactions, payNum);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the looper of the thread that created it in init. Message 0 opens TransHintActivity
     * with a CardInfo2, 2 starts a key update for the given pay number, and 3 opens
     * DeviceRootWarningActivity.
     */
    public static class HintHandler extends Handler {
        private Context context;
        private Intent intent;

        public HintHandler(Context c) {
            context = c;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    intent = new Intent(context, TransHintActivity.class);
                    // NEW_TASK is needed because the stored context is not necessarily an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("request_hint_data", (CardInfo2) msg.obj);
                    // Adds the same marker that startActivityWithTag adds, so
                    // BaseActivity.hasIntentTag accepts this launch.
                    intent.putExtra("intentTag", "intentContent");
                    context.startActivity(intent);
                    break;
                case 2:
                    String defaultPayNum2 = (String) msg.obj;
                    // 更新密钥
                    keyUpdateHandler = new KeyUpdateHandler(context, defaultPayNum2);
                    try {
                        KeyUpdater.updateKey(context, keyUpdateHandler, defaultPayNum2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    //跳转到一个页面告知用户设备已root
                    intent = new Intent(context, DeviceRootWarningActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("intentTag", "intentContent");
                    context.startActivity(intent);
                default:
                    break;
            }
        }
    }
}
