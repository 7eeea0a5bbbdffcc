package com.symetor.android.yxpush.mif;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.android.yxpush.config.AppConfig2;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.android.yxpush.keepalive.KeepAliveUtil;
import com.symetor.android.yxpush.e.PacketListener;
import com.symetor.android.yxpush.e.UdpConnector;
import com.symetor.android.yxpush.e.UdpSender;
import com.symetor.android.yxpush.session.AlarmHelper;
import com.symetor.android.yxpush.session.DateUtil;
import com.symetor.android.yxpush.session.PushStub;
import com.symetor.android.yxpush.b.SessionStore;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns the UDP receive thread and dispatches pipe-separated packets. It either uploads feature
 * strings on a timer or relies on the YXSendService alarm.
 */
public class YXReceiveService extends Service {
    private static String lastMsgTag = "";
    /**
     * pollSeconds times 60; for example, pollSeconds 5 gives 300 s.
     */
    private final int maxDiffSeconds = AppConfig2.pollSeconds * 60;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Both fields are static and start at "40", so a config carrying 40 does not reschedule the
     * alarm.
     */
    private static String heartbeatInterval = "40";
    private static String lastHeartbeatInterval = "40";

    private Thread receiveThread = null;
    private UdpConnector udpReceiver = null;
    private Object lock = new Object();

    /**
     * Timer ticks are handed to this Handler, so sendFeatures runs on the service's main thread
     * rather than the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                sendFeatures();
            }catch (Exception ex){
                Logger.error(ex.toString());
            }
        }
    };

    private PacketListener udpListener = new PacketListener() {
        @Override
        public void onReceive(byte[] packet) {
            try {
                // Decoded with the platform default charset.
                String data = new String(packet);
                Logger.debug("udp_receive: " + data);

                processMessage(data);
                PushStub.onEvent(getApplicationContext(), "=udp_receive=" + data, 0);
            } catch (Exception ex) {
                Logger.error(ex.toString());
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Logger.debug("=== YXReceiveService onStartCommand===");
            // Serializes repeated start commands so only one connector is created.
            synchronized (lock) {
                if (udpReceiver == null) {
                    udpReceiver = new UdpConnector(getApplicationContext());
                }
                String ip = SessionStore.getInstance(getApplicationContext()).getUdpIp();
                String portstr = SessionStore.getInstance(getApplicationContext()).getUdpPort();
                String mbshid = SessionStore.getInstance(getApplicationContext()).getMbshid();
                String bindInd = SessionStore.getInstance(getApplicationContext()).getBindInd();
                boolean isUPload = SessionStore.getInstance(getApplicationContext()).isNeedUpload();
                Logger.debug("ip:" + ip + " port:" + portstr + " mbshid:" + mbshid + " bindInd:" + bindInd + " needUpLoad:" + isUPload);
                // An empty port stays 0 and blocks the start. A non-numeric port throws, and the
                // catch below skips the whole start.
                int port = 0;
                if (!TextUtils.isEmpty(portstr)) {
                    port = Integer.parseInt(portstr);
                }
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(mbshid) && port != 0 && !TextUtils.isEmpty(bindInd)) {
                    udpReceiver.setAddress(ip, port);
                    udpReceiver.setListener(udpListener);
                    // Started once per service instance; later start commands only update the
                    // address and listener.
                    if (receiveThread == null) {                                 //线程启动一次
                        receiveThread = new Thread(udpReceiver);
                        receiveThread.setPriority(Thread.MAX_PRIORITY);
                        receiveThread.start();
                    }
                    if (isUPload) {
                        startTimer();
                    } else {
                        AlarmHelper.startRepeatingService(getApplicationContext(), 40, YXSendService.class, "com.symetor.android.yxpush.mif.yxsendservice", AppConfig2.stateIdle);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KeepAliveUtil.registerScreenReceiver(getApplicationContext());                      //注册receiver
    }

    @Override
    public void onDestroy() {
        try {
            if (udpReceiver != null) {
                udpReceiver.stop();
            }
            stopTimer();
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
        KeepAliveUtil.unregisterScreenReceiver(getApplicationContext());                    //取消注册receiver
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    //按"|"拆分后根据包头分发
    private synchronized void processMessage(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                String[] temp = data.split("\\|");
                // One slot more than the split result. split drops trailing empty fields, so
                // "2|id|hm" gives length 4 with result[3] null; any higher index throws and is
                // caught.
                String[] result = new String[temp.length + 1];
                for (int i = 0; i < temp.length; i++) {
                    result[i] = temp[i];
                    Logger.debug("result" + i + " " + result[i]);
                }
                if (!TextUtils.isEmpty(result[0])) {
                    if ("1".equals(result[0])) {
                        handleConfig(result);
                    }
                    //心跳ack
                    else if ("2".equals(result[0])) {
                        handleHeartbeatAck(result);
                    }
                    else if ("0".equals(result[0])) {
                        handleAck0(result);
                    }
                    else if ("9".equals(result[0])) {
                        handleCode9();
                    }
                    else if ("8".equals(result[0])) {
                        handleCommand8(result);
                    }
                }
            } catch (Exception ex) {
                Logger.error(ex.toString());
            }
        }
    }

    private void sendReply(int code) {
        try {
            String mbshid = SessionStore.getInstance(getApplicationContext()).getMbshid();
            if (!TextUtils.isEmpty(mbshid)) {
                // The message id is the version followed by mbshid, for example "04" + "abc" gives
                // "04abc".
                String messageId = AppConfig2.version + mbshid;
                String reply = "";
                // Codes other than 0 and 2 leave the reply as an empty string.
                switch (code) {
                    case 0:
                        reply = "0|" + messageId + "|OK";
                        break;
                    case 2:
                        reply = "2|" + messageId + "|OK";
                        break;
                }
                //获取发送的Sender对象
                UdpSender sender = new UdpSender(getApplicationContext());
                Logger.debug("上送:" + reply);
                // A fresh sender and thread are used per reply, and the text is enqueued after the
                // thread starts.
                new Thread(sender).start();
                sender.enqueue(reply);
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private void handleStatusCode(int retcode, String msgtag) {
        try {
            // Only code 2 sends a reply, but every code broadcasts "hasmsg" with the given tag.
            if (retcode == 2) {
                sendReply(retcode);
            }
            broadcastStatus("hasmsg", msgtag);
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    //config
    private void handleConfig(String[] result) {
        try {
            // Field 2 is the heartbeat interval, and field 3 equal to "OK" triggers the ack-time
            // check.
            if (!TextUtils.isEmpty(result[2])) {
                heartbeatInterval = result[2];
                if (!heartbeatInterval.equals(lastHeartbeatInterval)) {     //两次心跳包时间不同
                    lastHeartbeatInterval = heartbeatInterval;
                    int interval = 40;
                    try {
                        // If parsing fails, the alarm is rescheduled at 40.
                        interval = Integer.parseInt(heartbeatInterval);
                    } catch (Exception ex) {
                        Logger.error(ex.toString());
                    }
                    // Cancelled before starting so only one repeating alarm remains.
                    AlarmHelper.cancelRepeatingService(getApplicationContext(), YXSendService.class, "com.symetor.android.yxpush.mif.yxsendservice", AppConfig2.stateIdle);
                    AlarmHelper.startRepeatingService(getApplicationContext(), interval, YXSendService.class, "com.symetor.android.yxpush.mif.yxsendservice", AppConfig2.stateIdle);
                }
            }
            if (!TextUtils.isEmpty(result[3])) {
                if ("OK".equalsIgnoreCase(result[3])) {
                    String ackTime = SessionStore.getInstance(getApplicationContext()).getAckTime();
                    Date oldDate = DateUtil.parseDate(ackTime);
                    Date currentDate = new Date();
                    long diffseconds = DateUtil.diffSeconds(currentDate, oldDate);

                    Logger.debug("==YXReceiveService diffseconds==" + diffseconds);
                    PushStub.onEvent(getApplicationContext(), "=diffsecond=" + diffseconds, 0);
                    //大于Pollseconds的话刷新一次
                    if (diffseconds < maxDiffSeconds) {
                        String hasDown = SessionStore.getInstance(getApplicationContext()).getHasDown();
                        Logger.debug("==YXReceiveService hasDown==" + hasDown);
                        if (!TextUtils.isEmpty(hasDown)) {
                            if ("fail".equals(hasDown)) {
                                handleStatusCode(1, "has");
                            }
                        }
                    } else {
                        handleStatusCode(1, "has");
                    }
                    //last config time
                    SessionStore.getInstance(getApplicationContext()).setAckTime(
                            DateUtil.formatDate(new Date()));
                }
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    //心跳ACK
    private void handleHeartbeatAck(String[] result) {
        try {
            if (!TextUtils.isEmpty(result[2])) {
                if ("hm".equalsIgnoreCase(result[2])) {
                    //last config time
                    SessionStore.getInstance(getApplicationContext()).setAckTime(
                            DateUtil.formatDate(new Date()));
                    // Notifies only when field 3 differs from the last tag. lastMsgTag is static,
                    // so it persists across service instances in one process.
                    if (!lastMsgTag.equals(result[3])) {//与上次标记不同则通知一次
                        lastMsgTag = result[3];
                        handleStatusCode(2, "has");
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private void handleAck0(String[] result) {
        try {
            sendReply(0);
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private void handleCommand8(String[] result) {
        if (!TextUtils.isEmpty(result[2])) {
            if ("1".equals(result[2])) {
                startTimer();
            }
            else if ("0".equals(result[2])) {
                stopTimer();
                handleStatusCode(8, "8");
            }
        }
    }

    private void handleCode9() {
        try {
            handleStatusCode(9, "9");
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private void ensureTimer() {
        try {
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private void startTimer() {
        try {
            // Stopped first because a cancelled Timer cannot be reused and a TimerTask can be
            // scheduled only once.
            stopTimer();
            ensureTimer();
            if (timer != null && timerTask != null) {
                // First tick after 1 s, then every timeoutSeconds seconds.
                timer.scheduleAtFixedRate(timerTask, 1000, AppConfig2.timeoutSeconds * 1000);
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    private void stopTimer() {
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


    //发送特征串
    private void sendFeatures() {
        try {
            String mbshid = SessionStore.getInstance(getApplicationContext()).getMbshid();
            String bindInd = SessionStore.getInstance(getApplicationContext()).getBindInd();
            //获取发送的Sender对象
            UdpSender sender = new UdpSender(getApplicationContext());
            // Format is "8|<version><mbshid>|<bindInd>".
            String reply = "8|" + AppConfig2.version + mbshid + "|" + bindInd;
            Logger.debug("特征串上送:" + reply);
            new Thread(sender).start();
            sender.enqueue(reply);
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    //发送广播
    private void broadcastStatus(String itemName, String value) {
        try {
            Intent intent = new Intent();
            intent.setAction(AppConfig2.broadcastAction);
            intent.addCategory(AppConfig2.broadcastCategory);
            intent.putExtra(itemName, value);
            intent.putExtra("screen", AppConfig2.running);
            intent.setPackage(getPackageName());
            // Ordered broadcast to this app's own package that also carries "screen" set to
            // AppConfig2.running.
            sendOrderedBroadcast(intent, null);
        }catch (Exception ex){
            Logger.error(ex.toString());
        }
    }
}
