/*
 * Shows dialogs through DialogUtil and CommonAlertDialog and keeps the latest one in the shared
 * static dialog field, so dismiss() closes whichever was stored last. Only show() uses the
 * isShowing flag to refuse a second dialog; the other methods replace dialog without checking or
 * setting it.
 */
package com.symetor.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.symetor.android.mif.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mobilepay.ui.common.CommonAlertDialog;

public class DialogHelper {
    /**
     * Set only by show() after a successful dialog.show(), and cleared only by dismiss().
     */
    public static boolean isShowing = false;
    public static Dialog dialog = null;

    public static void show(Context context, String text) {
        // A null context fails the last check, and an Activity that is finishing is skipped, so
        // nothing is shown in either case.
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) && context != null) {
            synchronized (DialogHelper.class) {
                // Only one dialog from show() is up at a time; a second call is ignored until
                // dismiss() runs or the dialog's 确定 closes it.
                if (isShowing) {
                    return;
                }
                dialog = DialogUtil.createAlertDialog(context, text);
                try {
                    // If show() throws, the flag stays false while dialog still holds the unshown
                    // instance until dismiss() clears it.
                    dialog.show();
                    isShowing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The method already holds the class lock, so the inner block re-enters the same monitor; with
     * no stored dialog it does nothing.
     */
    public static synchronized void dismiss() {
        synchronized (DialogHelper.class) {
            if (dialog != null) {
                dialog.dismiss();
                isShowing = false;
                dialog = null;
            }
        }
    }

    /**
     * A click passes the dialog and which value 0 to listener, which must not be null; this dialog
     * is stored for dismiss() but does not set isShowing, so show() is not blocked by it.
     */
    public static void showWithCallback(final Context context, String text, final DialogInterface.OnClickListener listener) {
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) && context != null) {
            Dialog promptDialog = DialogUtil.createAlertDialogWithButton(context, text, new DialogUtil.DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    listener.onClick(dialog, 0);
                }
            });
            try {
                dialog = promptDialog;
                promptDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a cancelable dialog titled 温馨提示 only when canclebale is true and returns what
     * builder.show() returns; otherwise, or on an exception, returns 0.
     */
    public static int showAlert(Context context, String text, boolean canclebale, boolean canclebale2, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener, String confirmString, String cancelString) {
        if (canclebale) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
            CommonAlertDialog alertDialog = builder.setMessage(text).setCancelable(true).setTitle("温馨提示").setPositiveButton(confirmString, confirmListener).setNegativeButton(cancelString, cancelListener).create();
            try {
                dialog = alertDialog;
                return builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int showConfirm(Context context, String text, boolean canclebale, boolean canclebale2, final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener cancelListener, String confirmString, String cancelString) {
        if (canclebale) {
            // Each button dismisses the dialog before calling its listener, when non-null, with
            // the left or right button's view id as the which value.
            dialog = DialogUtil.createTwoButtonDialog(context, false, null, null, text, "取消", new DialogUtil.DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, R.id.dlg_left_btn);
                    }
                }
            }, "确定", new DialogUtil.DialogButtonListener() {
                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, R.id.dlb_right_btn);
                    }
                }
            });
        }
        return 0;
    }
}
