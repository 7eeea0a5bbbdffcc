/*
 * Shows share-flow dialogs one at a time through a single static Dialog field: either a message
 * dialog with an icon and a confirm button, or a loading dialog. Every show method first dismisses
 * whatever dialog is current, and dismissDialog both closes it and clears the field. The host
 * context is the activity from ActivityHolder, except that when AppHelper reports it is the main
 * activity, CcbApplication's current activity is used instead.
 */
package com.symetor.mbs.i_share_core.nt.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;
import com.symetor.utils.AppHelper;

/**
 * 分享过程中显示的对话框，包括：
 * 1.	显示加载状态对话框——DialogUtil
 * 2.	显示消息对话框——AlertDialog
 */
public abstract class ShareDialog {
    /**
     * Volatile so that a dismiss on one thread sees the dialog stored by another; holds at most
     * one dialog at a time.
     */
    private static volatile Dialog dialog = null;

    // 消息窗口最大宽度(431dp)
    private static final int maxDialogWidth = (int) TextUtil.dpToPx(431.0F);


    /**
     * Does nothing when ActivityHolder has no activity. Action code 0 finishes the activity once
     * the dialog is dismissed; every caller here passes -1, so dismissal has no further effect.
     */
    private static void showTip(String msg, int imgId, int actionCode) {
        dismissDialog();
        final Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity != null) {
            if(AppHelper.isInMainActivity(activity)){
                dialog = new AlertDialog.Builder(CcbApplication.jsonResults().currentActivity).create();
            }else{
                dialog = new AlertDialog.Builder(activity).create();
            }
            // show runs before the window attributes and content view are set; the custom layout
            // then replaces the AlertDialog's own content.
            dialog.show();
            dialog.setCancelable(false);
            final int actionToPerform = actionCode;

            // 设置对话框宽度最大宽度
            int dialogWidth = TextUtil.getScreenSize(activity).x;
            // Caps the width at 431dp converted to pixels: a screen wider than that gets exactly
            // that width, and a narrower one keeps its full width.
            if (dialogWidth > maxDialogWidth) {
                dialogWidth = maxDialogWidth;
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the current window attributes so that only the width changes.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = dialogWidth;
            dialog.getWindow().setAttributes(params);



            View container = inflater.inflate(ResourceUtil2.getLayoutId("nt_share_alert_dialog"), null);
            TextView lblTip = (TextView) container.findViewById(ResourceUtil2.getViewId("lbl_tip"));
            lblTip.setText(msg);
            ImageView imgTipIcon = (ImageView) container.findViewById(ResourceUtil2.getViewId("img_tip_icon"));
            imgTipIcon.setImageResource(imgId);
            Button btnConfirm = (Button) container.findViewById(ResourceUtil2.getViewId("btn_confirm"));
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through dismissDialog so the static field is cleared as well; the
                    // dismiss listener then runs.
                    dismissDialog();
                }
            });
            dialog.getWindow().setContentView(container);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    switch (actionToPerform) {
                        case 0:
                            activity.finish();
                            break;
                    }
                }
            });
        }
    }


    public static void showAlert(String text) {
        showTip(text, ResourceUtil2.getResId("nt_share_warn"), -1);
    }

    public static void showInfo(String text) {
    }

    public static void showWarning(String text) {
        showTip(text, ResourceUtil2.getResId("nt_share_warn"), -1);
    }

    public static void showSuccess(String text) {
        showTip(text, ResourceUtil2.getResId("nt_share_success"), -1);
    }

    /**
     * Replaces any current dialog with a loading dialog; the optional key listener lets callers
     * react to keys such as Back while it is showing.
     */
    public static void showLoading(String text, DialogInterface.OnKeyListener onKeyListener) {
        dismissDialog();
        Activity activity = ActivityHolder.getInstance().getActivity();
        if(AppHelper.isInMainActivity(activity)){
            dialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().currentActivity);
        }else{
            dialog = DialogUtil.createLoadingDialog(activity);
        }
        dialog.show();

        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
    }



    /**
     * Once the field is null, further calls return immediately.
     */
    public static void dismissDialog() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        dialog = null;
    }
}
