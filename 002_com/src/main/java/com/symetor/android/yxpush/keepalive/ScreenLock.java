package com.symetor.android.yxpush.keepalive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.symetor.android.yxpush.config.Logger;
import android.view.WindowManager;

/**
 * Activity that registers itself with KeepAliveUtil on every resume and finishes itself half a
 * second after resuming if it was paused since its last onCreate.
 */
public class ScreenLock extends Activity {
    /**
     * Static, so it is shared by every instance; onCreate clears it and onPause sets it.
     */
    private static boolean needFinish = false;

    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(" ScreenLock onCreate  ");
        Window window = getWindow();
        //锁屏上显示并解除键盘锁
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);

        needFinish = false;
    }

    protected void onResume() {
        Logger.debug("ScreenLock onResume  ");
        KeepAliveUtil.setScreenLock(this);
        super.onResume();
        Logger.debug("ScreenLock need_finish:" + needFinish);
        Handler mHandler = new Handler();
        // Runs 500 ms later on the main thread and finishes only if a pause has happened by then.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (needFinish) {
                    finish();
                }

            }
        }, 500L);
    }

    protected void onPause() {
        Logger.debug("ScreenLock onPause  ");
        needFinish = true;
        super.onPause();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("ScreenLock onKeyDown = " + event.getAction());
        return super.onKeyDown(keyCode, event);
    }

    //屏蔽返回键
    public void onBackPressed() {
        Logger.debug("ScreenLock onBackPressed  ");
    }

}
