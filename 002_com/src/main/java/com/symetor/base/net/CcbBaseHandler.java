package com.symetor.base.net;

import android.content.Context;
import android.os.Message;

import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CCB请求处理的基类。 extends EbsBaseHandler
 *
 *
 */
public abstract class CcbBaseHandler extends EbsBaseHandler {
    static {
        // Runs once when the class is loaded, after EbsBaseHandler's own static initializer.
        ELibrary.getLibrary().i1("MTUy");
    }

    /**
     * These overrides replace the base behaviour with empty bodies, so subclasses receive no
     * default handling from this class.
     */
    @Override
    public void handleMessage(Message msg) {
    }
    @Override
    public void handleDefaultErr(JSONObject error) throws JSONException {
    }
    @Override
    protected void showErrMsgInHandleDefaultErr(String msg) {
    }
    /**
     * 保持应用存活
     *
     * @param context
     */
    protected void keepCCBAlive(Context context) {
    }
    @Override
    protected void handle200(String responseBody) {
    }
    protected void handleParseException(Exception e) {
    }
    protected void showErrMsgInHandleParseException(String msg) {
    }
    private TopCase getTopCase(JSONObject mbsJson) throws JSONException {
        return null;
    }
    @Override
    protected void handle701() {
    }
    @Override
    protected void handle702() {
    }
    /**
     * Only referenced by getTopCase, which always returns null.
     */
    private enum TopCase {
        LOGIN,
        LOGIN_TIMEOUT,
        BUSINESS,
        EXCEPTION
    }
}
