/*
 * Keeps the HCE keys fresh in the background. scheduleUpdate sets an RTC_WAKEUP alarm at the
 * latest key expiry held by LukRecord, and each start of the service runs checkAndUpdateKey. That
 * method holds a partial wake lock and starts a KeyUpdater request when the expiry is less than an
 * hour away. resultHandler receives the reply, parses it with KeyListParser, saves the cards
 * through PBOCApp, and then releases the wake lock and clears the updating flag.
 */
package com.symetor.hce.PBOCHCE.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.symetor.hce.EcashPack.PBOCApp;
import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.keyupdate.KeyListParser;
import com.symetor.hce.PBOCHCE.keyupdate.KeyUpdater;
import com.symetor.hce.PBOCHCE.model.BankCard;
import com.symetor.hce.PBOCHCE.storage.LukRecord;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.List;

public class UpdateKeyService extends Service {

    /**
     * The lock is static so service instances share it; acquireWakeLock creates one only when none
     * is held.
     */
    private static PowerManager.WakeLock wakeLock = null;

    /**
     * This static flag stops a second update from starting while a reply is still pending.
     */
    private static boolean updating = false;

    private String terminalId; // 终端号

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkAndUpdateKey();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The same intent with request code 0 yields a matching PendingIntent, so cancel removes the
     * earlier alarm before the new one is set. An expiry of 0 schedules nothing.
     */
    public static final void scheduleUpdate(Context context) {
        Logger.logInfo("UpdateKeyService\n" + "call init function==");

        Intent intent = new Intent(context, UpdateKeyService.class);
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, 0);

        long when = LukRecord.getLatestExpiry(context);

        if (when != 0) {

            // 获取系统服务
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // 取消之前的闹铃
            am.cancel(pIntent);

            // 设置闹铃
            am.set(AlarmManager.RTC_WAKEUP, when, pIntent);
        }
    }

    private void checkAndUpdateKey() {

        acquireWakeLock();
        // current time
        long now = System.currentTimeMillis();

        long latestExpiry = LukRecord.getLatestExpiry(this);
        // Already expired keys also pass, since a past expiry gives a negative difference. For
        // example, an expiry 30 minutes away gives 1,800,000 ms, which is below the 3,600,000 ms
        // threshold.
        if (latestExpiry - now < 60 * 60 * 1000) {
            terminalId = HceManager.instance.getDefaultPayNum();

            // The flag is set before the call, so a start that arrives while the reply is pending
            // sees it and skips.
            if (!TextUtils.isEmpty(terminalId) && !updating) {
                updating = true;
                try {
                    KeyUpdater.updateKey(this, resultHandler, terminalId);
                } catch (Exception e) {
                    releaseWakeLock();
                    updating = false;
                    e.printStackTrace();
                }
            }

        }

        // When an update has started, the lock stays held until resultHandler clears the flag;
        // otherwise it is released here.
        if (!updating) {
            releaseWakeLock();
        }
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UpdateKeyService");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
    }

    /**
     * The handler is created during service construction, so it binds to that thread's looper. It
     * handles only what 1008, the code KeyUpdater sends with.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String response;
            List<BankCard> list;
            try {

                switch (msg.what) {
                    case 1008:

                        response = (String) msg.obj;
                        KeyListParser keyListParser = new KeyListParser();

                        list = keyListParser.parseResponse(UpdateKeyService.this, response,
                                terminalId);

                        // An empty list is only logged; in both branches the lock and flag are
                        // cleared below.
                        if (list != null && list.size() > 0) {
                            boolean success = PBOCApp.saveTransactions(UpdateKeyService.this, list,
                                    terminalId);
                            Logger.logInfo("UpdateKeyService\n" + "更新密钥保存到数据库：" + success);

                        } else {
                            Logger.logInfo("UpdateKeyService\n" + "更新密钥失败，返回密钥为空");
                        }
                        releaseWakeLock();
                        updating = false;
                        break;

                }
            } catch (Exception e) {
                // Parser exceptions end up here and still clear the lock and flag, so a later
                // start can retry.
                Logger.logInfo("UpdateKeyService\n" + "error");
                releaseWakeLock();
                updating = false;
                e.printStackTrace();
            }

        }
    };

}
