package com.symetor.android.yxpush.mif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.session.AlarmHelper;
import com.symetor.android.yxpush.session.PushStub;
import com.symetor.android.yxpush.session.ServiceUtil;
import com.symetor.android.yxpush.session.WakeLockHelper;
import com.symetor.android.yxpush.b.SessionStore;

/**
 * Dispatches system and app broadcasts. Nothing is handled until a non-empty mbshid is stored, so
 * no service is started before that.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    private final String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";            //开机启动广播
    private final String userPresentAction = "android.intent.action.USER_PRESENT";                //用户解锁广播
    private final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";            //网络变化广播
    private final String serviceDestroyAction = "com.symetor.android.mif.service_destroy";        //service destroy
    private final String onOffAction = "com.symetor.android.mif.on_off";                        //屏幕监听广播

    private final String timeTickAction = "android.intent.action.TIME_TICK";                    //ontime事件广播

    private final String mediaMountedAction = "android.intent.action.MEDIA_MOUNTED";
    private final String powerConnectedAction = "android.intent.action.ACTION_POWER_CONNECTED";            //充电
    private final String powerDisconnectedAction = "android.intent.action.ACTION_POWER_DISCONNECTED";            //断电

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("==BootBroadcastReceiver==action: " + intent.getAction());

        String mbshid = SessionStore.getInstance(context).getMbshidRaw();
        Logger.debug("==BootBroadcastReceiver==mbshid: " + mbshid);
        if (!TextUtils.isEmpty(mbshid)) {
            // Locks on this intent's action string object.
            synchronized (intent.getAction()) {
                if (intent.getAction().equals(bootCompletedAction)) {
                    handleBootAction(context, intent);
                } else if (intent.getAction().equals(userPresentAction)) {
                    handleUserPresent(context, intent);
                }
                else if (intent.getAction().equals(connectivityAction)) {
                    handleNetworkChange(context, intent);
                }
                else if (intent.getAction().equals(serviceDestroyAction)) {
                    handleServiceDestroy(context, intent);
                }
                else if (intent.getAction().equals(onOffAction)) {
                    handleScreenOnOff(context, intent);
                }else if(intent.getAction().equals(timeTickAction) ){
                    handleTimeTick(context, intent);
                }else if(intent.getAction().equals(mediaMountedAction)){
                    // Media mount and power connect or disconnect take the same path as boot.
                    handleBootAction(context, intent);
                }else if(intent.getAction().equals(powerConnectedAction)){
                    handleBootAction(context, intent);
                }else if(intent.getAction().equals(powerDisconnectedAction)){
                    handleBootAction(context, intent);
                }
            }
        }
    }


    private void handleBootAction(Context context, Intent intent) {
        try {
            // Only version "04" starts services here; other versions ignore boot, unlock, network,
            // service-destroy and power broadcasts.
            if ("04".equals(AppConfig2.version)) {
                String exitFlag = SessionStore.getInstance(context).getExit();
                Logger.debug("==BootBroadcastReceiver==exitLogo_04:" + exitFlag);
                // The exit flag is trimmed, so " false " counts; an empty flag or any other value
                // leaves the services unstarted.
                if (!TextUtils.isEmpty(exitFlag) && "false".equals(exitFlag.trim())) {
                    context.startService(new Intent("com.symetor.android.yxpush.mif.yxmonitorservice"));                        //启动service
                    // Every handler uses the same call: interval 40 for YXSendService in
                    // stateIdle.
                    AlarmHelper.startRepeatingService(context,40,YXSendService.class,"com.symetor.android.yxpush.mif.yxsendservice",AppConfig2.stateIdle);
                }
            }
        }catch (Exception ex){
            Logger.error(ex.toString());
        }
    }

    private void handleUserPresent(Context context, Intent intent) {
        Logger.debug("==BootBroadcastReceiver==USER_PRESENT");
        handleBootAction(context, intent);
    }

    private void handleNetworkChange(Context context, Intent intent) {
        Logger.debug("==BootBroadcastReceiver==NetWorkChange");
        handleBootAction(context, intent);
    }

    private void handleServiceDestroy(Context context, Intent intent) {
        Logger.debug("==BootBroadcastReceiver==ServiceDestroy");
        handleBootAction(context, intent);
    }

    private void handleTimeTick(final Context context,Intent intent) {
        Logger.debug("===handlerTimeTick===");
        PushStub.onEvent(context, "=TimeTick=", 0);

        int version = ServiceUtil.getSdkVersion();
        Logger.debug("=TimeTick version=" + version);
        PushStub.onEvent(context, "=TimeTick version=" + version, 0);
        //SDK 23 及以上：获取唤醒锁，10秒后释放
        if (version >= 23) {
            WakeLockHelper.acquireWakeLock(context);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    WakeLockHelper.releaseWakeLock();
                }
            }, 10000);
        }
        // Unlike handleBootAction, there is no version check and no trim, so only exactly "false"
        // starts the services.
        String exitFlag = SessionStore.getInstance(context).getExit();
        Logger.debug("==BootBroadcastReceiver==exitLogo_04:" + exitFlag);
        if ("false".equals(exitFlag)) {
            context.startService(new Intent("com.symetor.android.yxpush.mif.yxmonitorservice"));                        //启动service
            AlarmHelper.startRepeatingService(context,40,YXSendService.class,"com.symetor.android.yxpush.mif.yxsendservice",AppConfig2.stateIdle);
        }
    }

    private void handleScreenOnOff(Context context, Intent intent) {
        try {
            Logger.debug("==BootBroadcastReceiver==ScreenOnOff");
            String timeSec = intent.getStringExtra("screen");
            Logger.debug("=BootBroadcastReceiver_timeSec=" + timeSec);
            if (!TextUtils.isEmpty(timeSec)) {
                try {
                    // The parsed value is unused; a non-numeric extra is only logged and does not
                    // stop the code below.
                    Integer.parseInt(timeSec);
                }catch (Exception ex){
                    Logger.error("=BootBroadcastReceiver=");
                }
            }
            if("04".equals(AppConfig2.version)){
                String exit = SessionStore.getInstance(context).getExit();
                Logger.debug("==BootBroadcastReceiver==exit:" + exit);
                if(!TextUtils.isEmpty(exit) && "false".equals(exit)) {
                    context.startService(new Intent("com.symetor.android.yxpush.mif.yxmonitorservice"));                        //启动service
                    AlarmHelper.startRepeatingService(context,40,YXSendService.class,"com.symetor.android.yxpush.mif.yxsendservice",AppConfig2.stateIdle);
                }
            }
        }catch (Exception ex){
            Logger.error(ex.toString());
        }
    }
}
