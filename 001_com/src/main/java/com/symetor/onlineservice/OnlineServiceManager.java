package com.symetor.onlineservice;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 在线客服悬浮入口：把悬浮图标放到登记的界面之上
 */
public class OnlineServiceManager {
    private static OnlineServiceManager instance = null;

    private View floatView;
    private Activity host;

    private OnlineServiceManager() {
    }

    public static synchronized OnlineServiceManager getInstance() {
        if (instance == null) {
            instance = new OnlineServiceManager();
        }
        return instance;
    }

    public void addFloatView(View view) {
        this.floatView = view;
    }

    /**
     * 把悬浮图标加到界面内容的最上层，未拖动过时在右侧中间
     */
    public void register(Activity activity) {
        if (floatView == null || activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        host = activity;
    }

    public void unregister(Activity activity) {
        if (activity == null || activity != host) {
            return;
        }
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        host = null;
    }
}
