/*
 * Provides a full-width, wrap-height popup whose content is a shared title-bar frame into which
 * subclasses can inflate their own body. The one-argument constructor inflates the frame, stores
 * it as contentView and finds the title label. The two-argument constructor chains to it, then
 * adds the given layout to the frame's main panel and makes the back button dismiss the window.
 * findView looks ids up only inside contentView. A main-looper handler lets any thread show or
 * hide the loading indicator by posting messages.
 */
package com.symetor.mbs.wandianditu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

public abstract class BaseTitleBarWindow extends PopupWindow {
    /**
     * Bound to the main looper, so messages sent from background threads change the loading UI on
     * the UI thread. what 1000 shows loading with msg.obj cast to String as its text, what -1000
     * hides it, and any other code is ignored.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    ToastUtil.showLoading((String) msg.obj);
                    break;
                case -1000:
                    ToastUtil.hideLoading();
                    break;
            }
        }
    };

    protected View contentView = null;
    protected Context context = null;
    private final TextView titleView;

    public BaseTitleBarWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
        LayoutInflater mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_custom_title_bar_window"), null, false);
        setContentView(contentView);
        // Looked up once here, so setTitle depends on the frame layout containing lbl_title;
        // without it setText would hit a null reference.
        titleView = findView(ResourceUtil2.getViewId("lbl_title"));
        CardNoFormatter.format(contentView);
    }

    public BaseTitleBarWindow(Context context, int layoutId) {
        this(context);
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // main_panel must exist in the frame and be a LinearLayout, or the assignment fails with a
        // ClassCastException.
        LinearLayout body = findView(ResourceUtil2.getViewId("main_panel"));
        View view = mLayoutInflater.inflate(layoutId, null, false);
        body.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only this constructor binds the back button; windows built with the one-argument
        // constructor get no dismiss handler unless they call bindBackButton.
        bindBackButton();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Unchecked cast: the type the caller assigns to decides V, so a wrong id type fails at the
     * caller's assignment.
     */
    protected <V extends View> V findView(int resId) {
        return (V) contentView.findViewById(resId);
    }

    protected void bindBackButton() {
        Button btnClose = findView(ResourceUtil2.getViewId("btn_back"));
        // A frame without btn_back is tolerated, and the call then does nothing.
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

}
