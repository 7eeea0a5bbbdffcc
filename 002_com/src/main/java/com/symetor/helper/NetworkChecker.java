/*
 * Checks connectivity in two ways. isNetworkConnected asks ConnectivityManager whether any
 * interface is connected. checkNetwork, while the shared connecting flag is set, pings a host on a
 * worker thread and races the result against a five-second timer; both post a Boolean to a handler
 * on the calling thread. The handler acts on the first message, stores the result in
 * PaymentSettings.networkAvailable, then runs the callback or shows an error through DialogHelper,
 * with LoadingDialog covering the wait.
 */
package com.symetor.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.payment.PaymentSettings;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkChecker {
    private static Timer timeoutTimer;
    private static TimerTask timeoutTask;
    private static String TAG = "NetWorkHelper";
    public static Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
    /**
     * checkNetwork pings only while this is true; when it is false the callback runs at once and
     * the network is not touched.
     */
    public static Boolean connecting = Boolean.valueOf(false);

    public interface NetworkCallback {
        void onComplete();
    }

    /**
     * Returns true as soon as any interface reported by ConnectivityManager is CONNECTED; a
     * missing manager or list gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo state : allNetworkInfo) {
                    if (state.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void checkNetwork(final Context context, final boolean showLoading, final NetworkCallback callback) {
        // A new timer replaces the static field on every call; each check cancels only its own
        // timer.
        final Timer timer = new Timer(true);
        timeoutTimer = timer;
        if (connecting.booleanValue()) {
            if (showLoading) {
                LoadingDialog.showDialog(context, "正在通讯,请稍候", false);
            }
            // Created with no Looper argument, so it binds to the calling thread's looper;
            // checkNetwork must run on a thread that has one, such as the main thread, and the
            // outcome is handled there.
            final Handler handler = new Handler() {
                // Only the first result (ping outcome or timeout) is handled.
                boolean firstResult = true;

                @Override
                public void handleMessage(Message msg) {
                    // Every message closes the loading dialog, including a late second one that
                    // arrives after the first was handled.
                    LoadingDialog.dismissLoading();
                    if (this.firstResult) {
                        this.firstResult = false;
                        timer.cancel();
                        // The static fields are cleared only if no newer check has replaced them.
                        if (NetworkChecker.timeoutTimer == timer) {
                            NetworkChecker.timeoutTimer = null;
                            NetworkChecker.timeoutTask = null;
                        }
                        if (((Boolean) msg.obj).booleanValue()) {
                            PaymentSettings.networkAvailable = true;
                            if (callback != null) {
                                callback.onComplete();
                                return;
                            }
                            return;
                        }
                        // On failure with showLoading the user sees the error dialog and callback
                        // is not run; without showLoading the callback runs instead.
                        PaymentSettings.networkAvailable = false;
                        if (showLoading) {
                            DialogHelper.show(context, "您的网络环境异常，请重试");
                        } else if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }
            };
            // Posts false after five seconds, so a ping that has not answered by then counts as
            // unreachable.
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.obj = false;
                    handler.sendMessage(message);
                }
            };
            new Thread() {
                long timeMillis;
                boolean reachable = false;

                @Override
                public void run() {
                    // The looper is quit before loop is entered, so this thread exits after the
                    // ping.
                    Looper.prepare();
                    try {
                        this.timeMillis = System.currentTimeMillis();
                        // One packet with a two-second deadline; exit status 0 means reachable,
                        // while any other status, an IOException or an interrupt leaves reachable
                        // false.
                        Process process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 2 www.baidu.com");
                        try {
                            if (process.waitFor() == 0) {
                                this.reachable = true;
                            } else {
                                this.reachable = false;
                            }
                        } finally {
                            process.destroy();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    this.timeMillis = System.currentTimeMillis() - this.timeMillis;
                    // Keep the loading indicator visible for at least one second.
                    if (showLoading && this.timeMillis < 1000) {
                        try {
                            Thread.sleep(1000 - this.timeMillis);
                        } catch (InterruptedException e3) {
                            e3.printStackTrace();
                        }
                    }
                    Message obtain = Message.obtain();
                    obtain.obj = Boolean.valueOf(this.reachable);
                    handler.sendMessage(obtain);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }.start();
            // Scheduled after the worker starts; whichever message reaches the handler first
            // decides the result.
            timer.schedule(timeoutTask, 5000);
        }
        else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
