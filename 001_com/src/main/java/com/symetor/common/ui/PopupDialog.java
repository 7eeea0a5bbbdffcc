package com.symetor.common.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup that shows a content view below an anchor (show) or at the bottom of the anchor's window
 * (showAt). When the anchor is not attached to a window yet, showing waits for it on the
 * constructing thread's handler.
 */
public class PopupDialog {

    /** Delay between attempts while the anchor has no window. */
    private static final int RETRY_DELAY = 50;

    private final int width;
    private final boolean focusable;
    private final DelayedTaskHandler handler;

    private PopupWindow window;
    private View pendingAnchor;
    private View pendingContent;
    private boolean pendingAtBottom;

    public PopupDialog() {
        this(ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    public PopupDialog(int width, boolean focusable) {
        this.width = width;
        this.focusable = focusable;
        this.handler = new DelayedTaskHandler(this);
    }

    public void show(View anchor, View contentView) {
        display(anchor, contentView, false);
    }

    public void showAt(View anchor, View contentView) {
        display(anchor, contentView, true);
    }

    private void display(View anchor, View contentView, boolean atBottom) {
        dismiss();
        pendingAnchor = anchor;
        pendingContent = contentView;
        pendingAtBottom = atBottom;
        showPending();
    }

    /**
     * Shows the pending content, or tries again shortly if the anchor is not attached yet.
     */
    void showPending() {
        if (pendingAnchor == null) {
            return;
        }
        if (pendingAnchor.getWindowToken() == null) {
            handler.postDelayed(new DelayedTaskRunnable(this), RETRY_DELAY);
            return;
        }
        View parent = pendingContent.getParent() instanceof ViewGroup ? (View) pendingContent.getParent() : null;
        if (parent != null) {
            ((ViewGroup) parent).removeView(pendingContent);
        }
        window = new PopupWindow(pendingContent, width, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        if (pendingAtBottom) {
            window.showAtLocation(pendingAnchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            window.showAsDropDown(pendingAnchor);
        }
        pendingAnchor = null;
        pendingContent = null;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        pendingAnchor = null;
        pendingContent = null;
        if (window != null) {
            if (window.isShowing()) {
                window.dismiss();
            }
            window = null;
        }
    }
}
