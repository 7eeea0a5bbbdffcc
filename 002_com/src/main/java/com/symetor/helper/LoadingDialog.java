/*
 * Keeps at most one loading dialog in a static field: each show variant dismisses the previous
 * one, builds a new one with DialogUtil and shows it, and dismissLoading closes it. Exceptions are
 * swallowed or only printed.
 */
package com.symetor.helper;

import android.app.Dialog;
import android.content.Context;

import com.symetor.common.ui.DialogUtil;

public class LoadingDialog {
    private static Dialog loadingDialog;

    public static void showLoading(Context context, String str) {
        try {
            // Each call closes any earlier dialog before building a new one.
            dismissLoading();
            loadingDialog = DialogUtil.createLoadingDialog(context);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * z controls both back-button cancelling and cancelling by a touch outside.
     */
    public static void showDialog(Context context, String str, boolean z) {
        try {
            dismissLoading();
            loadingDialog = DialogUtil.createLoadingDialog(context);
            loadingDialog.setCancelable(z);
            loadingDialog.setCanceledOnTouchOutside(z);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * z sets cancelling by a touch outside and z2 sets back-button cancelling, separately.
     */
    public static void showDialogWithOptions(Context context, String str, boolean z, boolean z2) {
        try {
            dismissLoading();
            loadingDialog = DialogUtil.createLoadingDialog(context);
            loadingDialog.setCancelable(z2);
            loadingDialog.setCanceledOnTouchOutside(z);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reference is cleared only when the dialog was showing, so a hidden dialog stays
     * referenced until the next show call replaces it.
     */
    public static void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
