package com.symetor.android.yxpush.mif;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.e.UdpSender;
import com.symetor.android.yxpush.session.PushStub;
import com.symetor.android.yxpush.session.ServiceUtil;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.common.log.CommonLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends heartbeat "1|<version><mbshid>|0|<bindInd>" at once and every 45 s after that. It restarts
 * the receive and monitor services when they are not running.
 */
public class YXSendService extends Service {

    private UdpSender udpSender = null;
    private Thread senderThread = null;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                sendUdpData();
            } catch (Exception ex) {
                Logger.error(ex.toString());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //add event
        PushStub.onEvent(getApplicationContext(), "=YXSendOnStart=", 0);
        try {
            // Stopped first so each start command replaces the schedule instead of stacking
            // timers.
            stopTimer();
            sendUdpData();
            ensureTimer();
            startTimer();

            CommonLog.debug("===udpreceive==="
                    + ServiceUtil.isServiceRunning(getApplicationContext(), "com.symetor.android.yxpush.mif.YXReceiveService"));
            if (!ServiceUtil.isServiceRunning(getApplicationContext(), "com.symetor.android.yxpush.mif.YXReceiveService")) {
                startService(new Intent("com.symetor.android.yxpush.mif.yxreceiveservice").setPackage(getPackageName()));
            }

            boolean isProtectServiceRun =
                    ServiceUtil.isServiceRunning(getApplicationContext(), "com.symetor.android.yxpush.mif.YXMonitorService");
            Logger.debug("===isProtectServiceRun==" + isProtectServiceRun);
            if (!isProtectServiceRun) {
                startService(new Intent("com.symetor.android.yxpush.mif.yxmonitorservice"));
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            if (udpSender != null) {
                udpSender.stop();
            }
            stopTimer();
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
        super.onDestroy();
    }


    private synchronized void sendUdpData() {
        try {
            Logger.debug("==YXSendService sendUdpData==");
            PushStub.onEvent(getApplicationContext(), "=sendUdpData=", 0);
            String mbshid = SessionStore.getInstance(getApplicationContext()).getMbshid();
            String bindInd = SessionStore.getInstance(getApplicationContext()).getBindInd();
            Logger.debug("mbshid: " + mbshid + " bindInd:" + bindInd);
            if (!TextUtils.isEmpty(mbshid) && !TextUtils.isEmpty(bindInd)) {
                // A new sender and thread per heartbeat; udpSender holds only the latest, which is
                // the one onDestroy stops.
                udpSender = new UdpSender(getApplicationContext());
                senderThread = new Thread(udpSender);
                senderThread.start();
                String messageId = AppConfig2.version + mbshid;
                String heartbeatMsg = "1|" + messageId + "|0|" + bindInd;
                Logger.debug("sendMsg: " + heartbeatMsg);
                PushStub.onEvent(getApplicationContext(), "send:" + heartbeatMsg, 0);
                udpSender.enqueue(heartbeatMsg);
            } else {
                // Missing ids call onDestroy directly. That stops the sender and timer but does
                // not stop the service itself.
                onDestroy();
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }

    }

    private synchronized void ensureTimer() {
        try {
            if (timer == null) {
                // Daemon timer, so it does not keep the process alive on its own.
                timer = new Timer(true);
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private synchronized void startTimer() {
        try {
            if (timer != null && timerTask != null) {
                // The first tick comes 45 s after start because one heartbeat was already sent
                // synchronously.
                timer.scheduleAtFixedRate(timerTask, 45 * 1000, 45 * 1000);
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private synchronized void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask = null;
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

}
