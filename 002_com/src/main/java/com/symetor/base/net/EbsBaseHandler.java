package com.symetor.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.symetor.common.http.HttpResult;
import com.edog.ELibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理服务器返回数据的基类.(应用网关、MBS)<br>
 * 返回的数据统一在msg中处理
 */
public abstract class EbsBaseHandler extends Handler {
    /**
     * -1 until a message is handled; then set from RequestInfo.msgWhat.
     */
    protected int currCmdId = -1;// 命令ID

    protected RequestInfo currHandleCmd;// 当前指令

    // 默认错误码配置文件
    private final String errorcode_json;

    /**
     * Both constructors set the same default error code path; the RequestInfo argument is not
     * stored.
     */
    public EbsBaseHandler() {
        errorcode_json = "errorcode/default_errorcode.json";
    }

    @Deprecated
    public EbsBaseHandler(RequestInfo apiCmd) {
        errorcode_json = "errorcode/default_errorcode.json";
    }

    static {
        // Runs once when the class is first loaded, before any instance is created.
        ELibrary.getLibrary().i1("MTI=");
    }

    /**
     * @param msg
     *            obj为请求指令
     */
    @Override
    public void handleMessage(Message msg) {
    }

    /*****************************************************
     * 连接异常
     ******************************************************/
    protected void handleConnException(HttpResult result) {
    }

    /**
     * 展示连接异常信息;子类可根据不同错误信息做不同的展示
     *
     * @param err
     */
    protected void showErrMsgInHandleConnException(String err) {
    }

    /**
     * Empty hook for response code 701; CommandHandler only logs 701 and does not call it.
     */
    protected void handle701() {
    }

    protected void handle702() {
    }

    /**
     * 清除Request中的"必须参数"
     */
    protected void handleClearMustParams() {
    }

    /**
     * Empty hook for status codes without a dedicated handler.
     */
    protected void handlerDefault(int status) {
    }

    protected void handle200(String resp_str) {

    }

    protected void showErrMsgInHandle200(String err) {
    }

    private void handle200Safe(JSONObject mbsJson) throws JSONException {
    }

    private void handleTopMarket(String topCase) {
    }

    private void handle200Flush(JSONObject result) throws JSONException {
    }

    protected void handle200TopCommonErr(JSONObject topAndErr)
            throws JSONException {

    }

    /**
     * 处理未定义的情况<br>
     * 子类可以重载此方法
     *
     * @param msg
     */
    protected void handleUndefine(String msg) {
    }

    /**
     * Always returns null here, so callers must handle a null kind.
     */
    private HandleKind getTopCase(JSONObject mbsJson) throws JSONException {
        return null;
    }

    protected void destroyPendingAct() {
    }

    /**
     * 处理合法的json应答，由子类实现
     *
     * @param reqJson
     * @throws JSONException
     */
    protected abstract void handleRightJson(JSONObject reqJson)
            throws JSONException;

    protected void onSucceed() {
    }

    protected void doAfter200(boolean isSuccess) {
    }

    public void handleDefaultErr(JSONObject reqJson) throws JSONException {
    }

    protected void showErrMsgInHandleDefaultErr(String err) {
    }

    /*******************************************************
     * 保持应用存活
     *
     * @param context
     ******************************************************/
    protected void keepEBSAlive(Context context) {
    }

    private enum HandleKind {
        SAFE,
        FLUSH,
        TOP_COMMON_ERROR,
        BUSINESS,
        MARKETING
    }
}
