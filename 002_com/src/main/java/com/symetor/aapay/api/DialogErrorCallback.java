/*
 * Handler base that shows each error in a warning dialog and then signals failure. Each of the
 * four error hooks calls showErrorDialog and then onFail. onDone runs later, only when the user
 * presses the dialog button, after the dialog is dismissed. Subclasses override onFail and onDone
 * to relay them to their callers.
 */
package com.symetor.aapay.api;

import android.app.Dialog;

import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;

/**
 *  以对话框提示错误信息的回调
 */
public abstract class DialogErrorCallback extends CcbBaseHandler {
    protected void showErrorDialog(String msg) {
        // Uses the context of the command being handled, so currHandleCmd must be set before any
        // error hook runs.
        AppHelper.showWarningDialogWithCallback(currHandleCmd.context, msg,
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog callerDia) {
                        callerDia.dismiss();
                        onDone();
                    }
                });
    }

    @Override
    protected void showErrMsgInHandleConnException(String msg) {
        showErrorDialog(msg);
        // onFail fires immediately, before the user closes the dialog, so on these paths onFail
        // comes before onDone.
        onFail();
    }

    @Override
    protected void showErrMsgInHandleParseException(String msg) {
        showErrorDialog(msg);
        onFail();
    }

    @Override
    protected void showErrMsgInHandle200(String msg) {
        showErrorDialog(msg);
        onFail();
    }

    @Override
    protected void showErrMsgInHandleDefaultErr(String msg) {
        showErrorDialog(msg);
        onFail();
    }

    protected void onDone() {

    }

    protected void onFail() {

    }
}
