/*
 * Extends the fingerprint switch response so that each of its three error paths first runs the
 * parent's handling. It then passes the same message text to the callback's onFailure, so callers
 * learn why the switch request failed.
 */
package com.symetor.touchID.fingerprintManager.errors;

import android.content.Context;

import com.symetor.touchID.request.FingerprintSwitchResponse;

public class FingerprintErrorReporter extends FingerprintSwitchResponse {

    public FingerprintErrorReporter(Context context, FingerprintSwitchResponse.ResultListener l) {
        super(context, l);
    }

    @Override
    protected void showErrMsgInHandleDefaultErr(final String msg) {
        super.showErrMsgInHandleDefaultErr(msg);
        callback.onFailure(msg);
    }

    @Override
    protected void showErrMsgInHandleConnException(String msg) {
        super.showErrMsgInHandleConnException(msg);
        callback.onFailure(msg);
    }

    @Override
    protected void showErrMsgInHandle200(final String msg) {
        super.showErrMsgInHandle200(msg);
        callback.onFailure(msg);
    }
}
