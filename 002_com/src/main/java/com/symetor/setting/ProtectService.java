/*
 * Runs a background polling loop that checks which app is in the foreground. When that app is not
 * in a fixed package set, it shows a one-off reminder, either as a floating overlay button or as a
 * long toast. onCreate builds the package set, the two FloatView objects and the ActivityManager,
 * and onStartCommand then starts the single monitor thread that reads them. The thread never
 * touches views itself: it posts message codes to messageHandler, which runs on the thread that
 * built the service and calls show, hide or detach. Each FloatView keeps a state value that
 * decides which of those calls has any effect.
 */
package com.symetor.setting;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 安全控制, 在屏幕上显示小窗口
 */
public class ProtectService extends Service {

    /** toast mode = true
     * float mode = false
     */
    public static boolean toastMode = false, pendingShow = false;

    /**
     * Pause between foreground checks; at 100 ms the loop queries the running tasks about ten
     * times a second.
     */
    public static int checkIntervalMs = 100; // milli second

    /** 客户端已开启安全防护 */
    public static boolean enabled = false;
    /** 客户端在前台 */
    public static boolean isForeground = false;

    private ActivityManager activityManager;
    /**
     * Used only as a set: keys are package names, and each value is just a copy of its key.
     */
    private Map<String, Object> whitelistPackages;
    private Button floatButton;
    private FloatView floatView, toastView;
    /**
     * Volatile so that onDestroy, running on another thread, can stop the monitor loop, which sees
     * false at its next check after the current sleep.
     */
    volatile boolean running = true;
    private String logTag = "ProtectService ";

    /**
     * 后台线程， 监听当前正在运行的APP
     */
    Thread monitorThread = new Thread(new Runnable() {
        String topPackage;

        @Override
        public void run() {
            // Gives this background thread its own Looper; the views are still only touched
            // through messageHandler.
            Looper.prepare();

            while (running) {
                // 当前APP
                topPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();

                // Outside the set a reminder may be posted. Inside it both views are detached on
                // every pass, so they disappear and return to SHOW once a listed app is back in
                // front.
                if (!whitelistPackages.containsKey(topPackage)) {
                    //非白名单程序
                    if (!toastMode) {

                        // pendingShow is consumed here, so each time it is set at most one
                        // reminder is posted. If the view is not in SHOW state, the request is
                        // dropped anyway.
                        if (pendingShow) {
                            pendingShow = false;
                            if (floatView.state == FloatView.SHOW) {
                                // 显示小浮动窗口
                                messageHandler.sendEmptyMessage(msg_ShowFloat);
                                // In float mode the overlay is taken down again after 10 000 ms by
                                // the delayed clean message; toast mode posts no matching clean,
                                // since a toast expires by itself.
                                messageHandler.sendEmptyMessageDelayed(msg_CleanFloat, 10000);
                            }
                        }// pending == true
                    } else {
                        if (pendingShow) {
                            //toast mode
                            pendingShow = false;
                            if (toastView.state == FloatView.SHOW) {
                                messageHandler.sendEmptyMessage(msg_ShowToast);
                            }
                        }
                    }
                } else {
                    //白名单程序, 则销毁
                    messageHandler.sendEmptyMessage(msg_Destroy);
                }

                try {
                    Thread.sleep(checkIntervalMs);
                } catch (InterruptedException e) {
                    // An interrupt only cuts this sleep short; the loop carries on until running
                    // is false.
                    Logger.warn(e.toString());
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These must finish before onStartCommand starts the monitor thread, which reads the
        // package set, both views and activityManager without null checks.
        initWhitelist();
        initFloatViews();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        Logger.info(logTag+"onCreate()");
    }

    /**
     * 初始化白名单列表
     */
    private void initWhitelist() {
        Logger.info(logTag+"initList()");
        whitelistPackages = new HashMap<String, Object>();
        whitelistPackages.put("com.symetor.mapquery.main", "com.symetor.mapquery.main");
        whitelistPackages.put("com.dazhihui.ccb", "com.dazhihui.ccb");
        whitelistPackages.put("com.symetor.mbs.main", "com.symetor.mbs.main");
        whitelistPackages.put("com.brinolin.main", "com.brinolin.main");
        whitelistPackages.put("com.symetor.mobile.android.ysh", "com.symetor.mobile.android.ysh");
        whitelistPackages.put("com.symetor.mbs.mapquery", "com.symetor.mbs.mapquery");
        whitelistPackages.put("com.cdzlxt.cupmpcircle", "com.cdzlxt.cupmpcircle");
    }

    private void initFloatViews() {
        Logger.info(logTag+"initView()");
        // 设置Toast
        toastView = new FloatView(FloatView.TOAST, null);

        // 设置[浮动窗口]参数
        Map<String, Object> params_in = new HashMap<String, Object>();
        // The FloatView constructor reads both entries and unboxes them as int, so both must be
        // present for the float view.
        params_in.put("heightPixels", LayoutConfig.screenHeight);
        params_in.put("widthPixels", LayoutConfig.screenWidth);
        floatView = new FloatView(FloatView.FLOATVIEW, params_in);
    }


    @Override
    public void onDestroy() {
        Logger.info(logTag+"onDestroy()");
        super.onDestroy();

        // Stops the poll loop, then posts msg_Destroy so an overlay still attached to the
        // WindowManager is removed and a toast cancelled.
        running = false;
        messageHandler.sendEmptyMessage(msg_Destroy);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.info(logTag+"onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onLowMemory() {
        Logger.info(logTag+"onLowMemory()");
        super.onLowMemory();
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.info(logTag + "onTaskRemoved()");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.info(logTag + "onTrimMemory()");
        super.onTrimMemory(level);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        Logger.info(logTag + "dump()");
        super.dump(fd, writer, args);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info(logTag + "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.info(logTag + "onRebind()");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(logTag + "onStartCommand()");
        try {
            // A Thread can be started only once. A second start command throws
            // IllegalThreadStateException, which is caught and logged, so only one monitor thread
            // ever runs.
            monitorThread.start();
        } catch (Exception e) {
            // 重复启动
            Logger.warn(e.toString());
        }

        // service进程被杀死后，系统不自动重启
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(logTag+"onUnbind()");
        return super.onUnbind(intent);
    }

    // ====================构造FloatView类====================================================

    private class FloatView {
        /**
         * Wraps one reminder view: an overlay Button added to the WindowManager (FLOATVIEW) or a
         * Toast (TOAST). type is fixed by the constructor, and every method branches on it.
         */
        public static final int FLOATVIEW = 1;
        public static final int TOAST = 2;

        // float view 状态
        public static final int HIDE = 1;
        /**
         * state names the next allowed step rather than what is visible. SHOW means built and not
         * on screen, HIDE means on screen, and MISSING means taken down by hide and waiting for
         * detach. show moves SHOW to HIDE, hide moves HIDE to MISSING, and detach returns HIDE or
         * MISSING to SHOW.
         */
        public static final int SHOW = 2;
        public static final int MISSING = 3;

        /**
         * Stays 0 if the constructor gets an unknown type, and then none of the methods act.
         */
        public int state = 0;
        public int type = 0;

        private Map<String, Object> params = new HashMap<String, Object>();

        Object view = null;

        /** views
         *  1. Button  type=FLOATVIEW
         *  2. Toast  type=TOAST
         */

        public void show() {
            if (type == FLOATVIEW) {
                // If addView throws, state stays SHOW, so the next pending request can try again.
                if (view != null && state == SHOW) {
                    try {
                        WindowManager windowMgr = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        // 添加Button到WindowManager
                        windowMgr.addView((Button) view, (ViewGroup.LayoutParams) params.get("LayoutParams"));
                        state = HIDE;
                    } catch (Exception e) {
                        Logger.warn(e.toString());
                    }
                }
            } else if (type == TOAST){
                // state moves to HIDE, so the monitor posts no further toast until detach resets
                // it.
                if (view != null && state == SHOW) {
                    ((Toast) view).show();
                    state = HIDE;
                }
            }
        }

        /** 不做完全销毁，Button存在但不可视
         *  Toast等待下次显示
         */
        public void hide() {
            if (type == FLOATVIEW) {
                // Only an attached button is removed. The Button and its LayoutParams are kept, so
                // after detach a later show can add the same view again.
                if (view != null && state == HIDE) {
                    try {
                        WindowManager windowMgr = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        // 移除Button
                        windowMgr.removeView((Button) view);
                        state = MISSING;
                    } catch (Exception e) {
                        Logger.warn(e.toString());
                    }
                }
            } else if (type == TOAST) {
                // Any exception from cancel is logged, and state becomes MISSING either way.
                if (state == HIDE) {
                    try {
                        ((Toast) view).cancel();
                    } catch (Exception e) {
                        Logger.warn(e.toString());
                    }
                    state = MISSING;
                }
            }
        }

        /** FloatView对象被销毁, 回到已build阶段
         *  1. Button
         *  2. Toast
         */
        public void detach() {
            if (type == FLOATVIEW) {
                // From MISSING the button was already removed, so only the state is reset to
                // SHOW.
                if (view != null && (state == HIDE || state == MISSING)) {
                    try {
                        WindowManager windowMgr = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        // 移除Button
                        if (state == HIDE) {
                            windowMgr.removeView((Button) view);
                        }
                        state = SHOW;
                    } catch (Exception e) {
                        Logger.warn(e.toString());
                    }
                }
            }else if (type == TOAST) {
                if (view != null) {
                    if (state == HIDE || state == MISSING) {
                        // For a toast, state returns to SHOW only if cancel succeeds; a failure
                        // leaves it in HIDE or MISSING.
                        try {
                            ((Toast) view).cancel();
                            state = SHOW;
                        } catch (Exception e) {
                            Logger.warn(e.toString());
                        }
                    }
                }
            }
        }

        /**
         * @param type
         * @param params_in 若是浮动窗口，请按照下列参数表配置参数
         *                  1. heightPixels: screen height
         *                  2. widthPixels: screen width
         *
         */
        public FloatView(int type, Map<String, Object> params_in) {
            this.type = type;
            if (type == FLOATVIEW) {
                // params_in must not be null for FLOATVIEW; the TOAST caller passes null and never
                // reaches this branch.
                Logger.info(logTag+"params_in = "+params_in.toString());
                int heightPixels = (int) params_in.get("heightPixels");
                int widthPixels = (int) params_in.get("widthPixels");
                int width, height, y, height_y_rule = 0;

                // Example for widthPixels 400: width 400, height (int)(400 × 0.2574…) = 102, no
                // extra offset. For 600: width 580, height 149, offset 50. At 720 and above the
                // size is fixed at 606 × 156 with offset 100.
                if (widthPixels < 480) {
                    // 480 * 800	 以下
                    // 156 / 606 = 0.25742574257425743
                    width = widthPixels;
                    height = (int) (widthPixels * 0.25742574257425743);
                }else if (widthPixels < 720) {
                    // 720 * 1280    以下
                    width = widthPixels - 20;
                    height = (int) (width * 0.25742574257425743);
                    height_y_rule = 50;
                }else {
                    // 720 * 1280 及以上
                    width = 606;
                    height = 156;
                    height_y_rule = 100;
                }

                // The limits are symmetric about zero, each being half the space the button leaves
                // over. Example at 1080 × 1920 with the 606 × 156 button: x from -237 to 237, y
                // from -882 to 882, and y = 882 - 100 - 100 = 682.
                int x_min = - (widthPixels - width)/2;
                int x_max = (widthPixels - width)/2;
                int y_min = - (heightPixels - height)/2;
                int y_max = (heightPixels - height)/2;

                y = y_max - 100 - height_y_rule;
                params.put("params_width", width);
                params.put("params_height", height);
                params.put("params_x_min", x_min);  // 水平极值
                params.put("params_x_max", x_max);
                params.put("params_y_min", y_min);  // 垂直极值
                params.put("params_y_max", y_max);
                params.put("params_x", 0);          // 当前坐标
                params.put("params_y", y);

                view = new Button(getApplicationContext());
                ((Button) view).setBackgroundResource(R.drawable.floatview_big);
                params.put("viewObj", view);

                WindowManager.LayoutParams LayoutParams = new WindowManager.LayoutParams();
                // TYPE_SYSTEM_ALERT puts the window above other apps' windows, which lets the
                // reminder appear while another app is in front.
                LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                LayoutParams.format = 1;
                // FLAG_NOT_TOUCH_MODAL passes touches outside the button to the windows behind it,
                // and FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
                LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                LayoutParams.width = width;
                LayoutParams.height = height;
                LayoutParams.x = 0;
                LayoutParams.y = y;
                params.put("LayoutParams", LayoutParams);
                state = SHOW;
            }else if (type == TOAST) {
                view = Toast.makeText(getApplicationContext(), "示例手机银行仍在后台运行，如需退出，请先进入示例手机银行，按手机“返回键”退出。", Toast.LENGTH_LONG);
                params.put("viewObj", view);
                // Both branches end in SHOW, so a new view is ready for its first show; the
                // toast's text and LENGTH_LONG duration are fixed here.
                state = SHOW;
            }
        }
    }

    // 消息处理Handler
    private Handler messageHandler =  new Handler(){
        // Runs on the thread that constructed the service, so every addView, removeView and toast
        // call happens there and not on the monitor thread. Any exception is logged and the
        // message dropped.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what){
                    case msg_ShowFloat: {
                        Logger.info("handleMessage(msg_ShowFloat)");
                        if (floatView != null) {
                            floatView.show();
                        }

                        break;
                    }
                    case msg_SetText: {
                        Logger.info("handleMessage(msg_SetText)");
                        if (floatButton != null) {
                        }

                        break;
                    }
                    case msg_CleanFloat: {
                        Logger.info("handleMessage(msg_CleanFloat)");
                        if (floatView != null) {
                            floatView.hide();
                        }

                        break;
                    }
                    case msg_ShowToast: {
                        Logger.info("handleMessage(msg_ShowToast)");
                        if (toastView != null) {
                            toastView.show();
                        }

                        break;
                    }
                    case msg_CleanToast: {
                        Logger.info("handleMessage(msg_CleanToast)");
                        if (toastView != null) {
                            toastView.hide();
                        }

                        break;
                    }
                    // Detaches both views whichever mode is active, so the one in use is reset
                    // either way.
                    case msg_Destroy: {
                        if (floatView != null) {
                            floatView.detach();
                        }

                        if (toastView != null) {
                            toastView.detach();
                        }

                        break;
                    }
                }
            } catch (Exception e) {
                Logger.warn(e.toString());
            }
        }
    };

    /**
     * Message codes shared by the monitor thread and messageHandler; the switch relies only on
     * their being distinct.
     */
    public final static int msg_ShowFloat = 100;
    public final static int msg_SetText = 200;
    public final static int msg_CleanFloat = 300;
    public final static int msg_ShowToast = 400;
    public final static int msg_CleanToast = 500;
    public final static int msg_Destroy = 600;

}
