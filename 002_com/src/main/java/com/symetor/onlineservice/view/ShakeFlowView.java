/*
 * Shows a draggable floating icon over the current activity through the WindowManager and opens
 * the shake activity when it is tapped. start or attach builds a FrameLayout container around an
 * ImageView and sets application-window layout params. It then places the icon near the
 * bottom-right through layoutAtDefault, setLocation and moveTo, ending in showWindow, which adds
 * the container on the first call and updates its layout after that. The attached flag, container
 * and layoutParams are shared across these calls. stop removes the container, select changes its
 * visibility after a delay, and execute stores the extras that the click handler forwards.
 */
package com.symetor.onlineservice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.shake_everyday.activity.ShakeEveryDayMainSheepActivity;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.ui.widget.floating.Driver;
import com.brinolin.main.R;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.LogUtil;

import java.io.Serializable;

public class ShakeFlowView extends Driver {

    /**
     * Replaced by attach. layoutAtDefault casts this to Activity, so it must be an Activity
     * whenever initWindow runs.
     */
    private static Context appContext = CcbApplication.jsonResults().context;

    /**
     * 浮窗容器
     */
    protected FrameLayout container = null;
    /**
     * 浮窗图片
     */
    private ImageView icon;
    /**
     * y轴时偏移值,默认时偏移状态栏高度
     */
    private int offsetY = 0;
    /**
     * 记录当前容器是否附加到窗口管理器上
     */
    private boolean attached = false;
    /**
     * 窗口管理器
     */
    private WindowManager windowManager = null;
    /**
     * 窗口管理器布局参数
     */
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * lastTime and currentTime, with delayMillis, let stop ignore calls that arrive within one
     * second of its last effective run.
     */
    private long lastTime = 0;
    private long currentTime = 0;
    private final int delayMillis = 1000;


    @Override
    public void start() {
        // Builds the window only if the container is not already attached; see the guard in
        // initWindow.
        initWindow();
    }

    @Override
    public void attach(Context activity) {
        // Removes the old container before switching context, so the rebuild below does not leave
        // a second copy in the window manager.
        if (attached && (container != null)) {
            try {
                windowManager.removeView(container);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        appContext = activity;
        // Clearing the flag forces initWindow to build a fresh container for the new context.
        attached = false;
        initWindow();
    }

    /**
     * Padding is in raw pixels around the icon image.
     */
    private final int padding = 15, margin = 25;

    private void initWindow() {
        // The guard keeps repeated start calls from creating a second container.
        if (!attached) {
            container = new FrameLayout(appContext);
            icon = new ImageView(appContext);
            icon.setPadding(padding, padding, padding, padding);
            icon.setImageResource(R.drawable.shake_flowview_bg);
            // The container starts hidden, so adding it to the window shows nothing until select
            // is called with View.VISIBLE.
            container.setVisibility(View.GONE);
            container.addView(icon);
            // 实例化窗口管理器
            windowManager = (WindowManager) appContext.getSystemService(
                    Context.WINDOW_SERVICE);
            // 窗口管理器布局参数
            layoutParams = new WindowManager.LayoutParams();
            // An application window type with FLAG_NOT_FOCUSABLE leaves key input with the
            // activity below. LEFT|TOP gravity makes x and y offsets from the top-left corner, and
            // TRANSLUCENT keeps the icon's transparent pixels see-through.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;

            // 将容器加入默认可移动至位置
            layoutAtDefault();

            // 设置可触摸事件
            icon.setOnTouchListener(touchListener);
            // 设置点击事件
            icon.setOnClickListener(clickListener);
            // The key listener returns false, so key events fall through to default handling.
            icon.setOnKeyListener(keyListener);
        }
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {


        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            return false;

        }


    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // downPos holds the finger's offset inside the icon at touch-down. Subtracting it from raw
        // screen coordinates keeps the same point of the icon under the finger while dragging.
        private float[] downPos = new float[]{0, 0};
        private long downTime, upTime;
        boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    moved = false;
                    downPos[0] = event.getX();
                    downPos[1] = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moved = true;
                    // 记录最后图片在窗体的位置
                    moveTo((int) (event.getRawX() - downPos[0]),
                            (int) (event.getRawY() - downPos[1]));
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    /**
                     * 拖动图标定位 松手位置在屏幕左半边时，直接将图标移动到屏幕左边，否则移动到屏幕右边
                     */
                    Point surrent = AppContext.getScreenSize(CcbApplication.jsonResults().context);
                    // Snaps to the nearer side. On a 1080-px-wide screen, a release at rawX 400 is
                    // below 540, so x becomes 0. A release at 700 keeps x at 1080.
                    if (event.getRawX() < surrent.x / 2f) {
                        surrent.x = 0;
                    }
                    moveTo(surrent.x, (int) (event.getRawY() - downPos[1]));
                    // Returning true consumes the up event, so a drag of at least 150 ms does not
                    // also fire the click listener. A tap or short press returns false and the
                    // view handles it as a click.
                    if (moved && (upTime - downTime >= 150)) {
                        return true;
                    }
                    break;
            }
            return false;
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            ((View) v.getParent()).setVisibility(View.GONE);

            Intent intent = new Intent(appContext, ShakeEveryDayMainSheepActivity.class);
            /** 参数传递 */
            if (v.getTag(R.id.ccb_ebs_phone_model_item) != null) {
                Bundle bun = new Bundle();
                bun.putSerializable("ebs_intent_key_map", (Serializable) v.getTag(R.id.ccb_ebs_phone_model_item));
                bun.putString("flow_view_inten_flag", (String) v.getTag(R.id.flow_view_inten_flag));
                intent.putExtras(bun);
            }

            appContext.startActivity(intent);
            ShakeHelper.dismissPopup();
        }
    };

    /**
     * 偏移到指定位置
     *
     * @param x
     * @param y
     */
    public void moveTo(int x, int y) {
        /** 初始化偏移 */
        if (offsetY == 0) {
            // offsetY is computed once from the visible frame's top edge and cached. Only a result
            // of 0 makes it recompute on later calls.
            View rootView = container.getRootView();
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            offsetY = rect.top; // 记录系统状态栏的距离
        }
        layoutParams.x = x;
        // Converts screen y to window y. With a status bar top of 72, moveTo(0, 500) sets y to
        // 428.
        layoutParams.y = y - offsetY;

        showWindow();// 显示图片
    }

    private void showWindow() {
        try {
            if (attached) {
                // 如果已经附加
                windowManager.updateViewLayout(container, layoutParams);
            } else {
                // The first successful call adds the container; the flag then switches later calls
                // to updateViewLayout.
                windowManager.addView(container, layoutParams);
                attached = true;
            }
        } catch (Exception ex) {
            // On any window error the float is torn down through stop, subject to its one-second
            // debounce.
            Logger.error(ex.toString());
            // 如果添加新视图出现异常，停止浮窗
            stop();
        }
    }

    @Override
    public void stop() {

        currentTime = System.currentTimeMillis();
        // Debounce example: with lastTime at 10000 ms, a call at 10800 only logs 800, while a call
        // at 11200 removes the view. lastTime moves only on effective runs.
        if (currentTime - lastTime <= delayMillis) {
            Logger.debug("------时间差-----" + (currentTime - lastTime));
        } else {
            lastTime = currentTime;
            if (attached && (container != null)) {
                // 如果当前窗口已经附加到窗口管理器上，先删除移除
                try {
                    windowManager.removeView(container); // 移除容器
                    attached = false; // 标记为未附加
                } catch (Exception e) {
                    // The flag is cleared even when removal throws, so the next showWindow tries
                    // addView again.
                    attached = false;
                    Logger.error(e.toString());
                }
            }
        }

    }

    @Override
    public void select(final int visibility) {
        // Throws through failNotAttached before start or attach has built the container.
        if (null == container) {
            failNotAttached();
            return;
        }
        // The visibility change is applied 300 ms after the call, not at once.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(visibility);
            }
        }, 300);
    }

    /**
     * 可外部调用接口 设置浮层图标
     *
     * @param iconId
     */
    public void setIcon(int iconId) {
        if (null != icon) {
            icon.setImageResource(iconId);
        } else {
            failNotAttached();
        }
    }

    /**
     * 可外部调用接口 设置点击事件
     *
     * @param clickListener
     */
    public void setClickListener(View.OnClickListener clickListener) {
        if (null == icon) {
            failNotAttached();
        } else {
            // Passing null restores the built-in handler that opens the shake activity.
            icon.setOnClickListener(clickListener == null ? this.clickListener
                    : clickListener);
        }
    }

    /**
     * 可外部调用接口 获取浮层
     *
     * @return
     */
    public View getIcon() {
        return icon;
    }

    /**
     * 未附加智能浮层时或其它状态时 异常捕获
     */
    protected void failNotAttached() {
        // Always throws, so callers stop right at the unprepared call.
        throw new NullPointerException("FlowView is null,the method attchToActivity is executed?");
    }

    @Override
    public int getState() {
        // Returns a View visibility constant. A null container here throws NullPointerException.
        return container.getVisibility();
    }

    /**
     * Expects at least two objects: the first is forwarded as a Serializable and the second as a
     * String by the click handler.
     */
    @Override
    public void execute(Object... objects) {
        // 保存点击跳转时传递的参数
        icon.setTag(R.id.ccb_ebs_phone_model_item, objects[0]);
        icon.setTag(R.id.flow_view_inten_flag, objects[1]);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        // Passing false disables dragging and snapping only; clicks still reach the click
        // listener.
        icon.setOnTouchListener(touchEnabled ? touchListener : null);
    }

    public void setLocation(float x, float y) {

        Logger.debug("setLocation===x===y===" + x + "===" + y);
        moveTo((int) x, (int) y);
    }

    public Point getLocation() {
        Point point = new Point();
        // Before initWindow this returns (0, 0). Afterwards y is the stored value, already reduced
        // by the status-bar offset.
        if (null != layoutParams) {
            point.x = layoutParams.x;
            point.y = layoutParams.y;
        }
        return point;
    }

    /**
     * 摇动图标默认显示屏幕右端符号
     */
    private void layoutAtDefault() {
        Activity activity = (Activity) appContext;
        // 获取屏幕尺寸
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // 获取屏幕相对于目前移动设备的缩放尺寸
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        View view = getIcon();
        // Measuring with UNSPECIFIED specs gives the icon's natural size before it has been laid
        // out.
        view.measure(w, h);
        // Example at densityDpi 480 (factor 3) on a 1080x1920 screen with a 150x150 icon: x = 1080
        // - 150 + 90 = 1020, and y = 1920 - 150 - 210 = 1560.
        float x = point.x - view.getMeasuredWidth()
                + 30 * (dpi / 160f);
        float y = point.y - view.getMeasuredHeight()
                - 70 * (dpi / 160f);
        LogUtil.log(
                "FlowView",
                String.format("屏幕尺寸[%s, %s], 默认位置[%s, %s]", point.x, point.y,
                        x, y));
        // Goes through moveTo to showWindow, which adds the still-hidden container to the window.
        setLocation(x, y);
    }

}
