/*
 * Keeps one process-wide, non-cancelable loading dialog and counts nested requests for it. show
 * raises the count and, if the dialog is hidden, shows it with an inflated layout at full width;
 * passing a different Context dismisses the old dialog and builds a new one for it. hide lowers
 * the count and, 200 ms later, dismisses only if the count is still zero or below, so a hide
 * followed quickly by a show keeps the dialog on screen. Each dialog call first unwraps the
 * dialog's context to an Activity and skips the call while that activity is finishing.
 */
package com.symetor.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.symetor.common.R;

public class LoadingDialog {
    private static LoadingDialog instance = null;
    private static boolean firstTime = true;
    private AlertDialog dialog;
    /**
     * Number of show calls minus hide calls; the dialog stays up while this is above zero, e.g.
     * show, show, hide leaves 1 and the dialog visible.
     */
    private int count = 0;
    private Context context = null;
    /**
     * Built by the no-argument Handler constructor during the first getInstance, so the delayed
     * dismiss runs on that thread's Looper.
     */
    private Handler handler = new Handler() {
    };

    private LoadingDialog() {

    }

    public synchronized static LoadingDialog getInstance() {
        if (instance == null)
            instance = new LoadingDialog();
        return instance;
    }

    public synchronized void show(final Context context) {
        if (context == null)
            return;

        if (firstTime) {
            firstTime = false;
            this.context = context;
            dialog = new AlertDialog.Builder(this.context).create();
        }

        if (context != this.context) {
            // The dialog's context wraps the context passed to show, so show needs an Activity for
            // this cast to hold.
            if (dialog.isShowing() && !((Activity)((ContextThemeWrapper)dialog.getContext()).getBaseContext()).isFinishing())
                dialog.dismiss();
            this.context = context;
            dialog = new AlertDialog.Builder(this.context).create();
        }

        count++;

        if (count > 0) {
            if (!dialog.isShowing() && !((Activity)((ContextThemeWrapper)dialog.getContext()).getBaseContext()).isFinishing()) {
                dialog.show();
                dialog.setCancelable(false);
                dialog.getWindow().setLayout(-1, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DialogLayoutParams.contentParams);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                View view = LayoutInflater.from(LoadingDialog.this.context).inflate(R.layout.mbs_comm_dlg_conn, null);
                dialog.getWindow().setContentView(view, params);
            }
        }
    }

    public synchronized void hide() {
        count--;

        // Dismiss once no caller holds the dialog any more
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                if (count <= 0 && dialog != null && dialog.isShowing()
                        && !((Activity)((ContextThemeWrapper)dialog.getContext()).getBaseContext()).isFinishing())
                    dialog.dismiss();
            }
        }, 200l);

    }
}
