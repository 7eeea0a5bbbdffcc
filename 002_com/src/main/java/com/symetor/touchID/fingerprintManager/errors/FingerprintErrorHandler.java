/*
 * Extends the login response handler so that each of the three error paths it overrides first runs
 * the parent's handling of the message and then calls onFailure on the inherited listener.
 */
package com.symetor.touchID.fingerprintManager.errors;

import com.symetor.touchID.fingerprintManager.login.LoginResponseHandler;

/**
 * 显示错误信息后回调失败.
 */
public class FingerprintErrorHandler extends LoginResponseHandler {

    public FingerprintErrorHandler(ResultListener l) {
        super(l);
    }

    @Override
    protected void showErrMsgInHandle200(final String msg) {
        super.showErrMsgInHandle200(msg);
        listener.onFailure();
    }

    @Override
    protected void showErrMsgInHandleConnException(String msg) {
        super.showErrMsgInHandleConnException(msg);
        listener.onFailure();
    }

    @Override
    protected void showErrMsgInHandleDefaultErr(final String msg) {
        super.showErrMsgInHandleDefaultErr(msg);
        listener.onFailure();
    }
}
