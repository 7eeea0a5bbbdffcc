/*
 * Handles HTTP replies whose body is a flat JSON object, routing each one by its ERRORCODE.
 * handleMessage validates the message and stores the request in the inherited currHandleCmd and
 * currCmdId. It then refreshes the CookieJar timestamp and the keep-alive, and sends a 200 body to
 * handle200 and any other code to handlerDefault. handle200 parses the body, classifies it with
 * getTopCase and calls handleRightJson, handle702 or handle701. Subclasses supply handleRightJson.
 */
package com.symetor.base.net;

import android.content.Context;
import android.os.Message;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.common.http.CookieJar;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CCB请求处理的基类。 extends EbsBaseHandler
 * <p>
 * 网银(EBS)平铺应答: {"SUCCESS":true|false,"ERRORCODE","ERRORMSG",...}; ERRORCODE
 * 0130Z1108006/0130Z1108007为未登录, 0130Z1108912为会话超时。
 */
public abstract class CcbBaseHandler extends EbsBaseHandler {
    static {
        ELibrary.getLibrary().i1("MTUy");
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.info("BaseHandler::handleMessage");
        if (msg == null || msg.obj == null) {
            handleUndefine("流程不正确::msg.obj不能为null,\n若用本地数据，请确认缓存文件存在");// 流程处理出错
            return;
        }
        if (!(msg.obj instanceof RequestInfo)) {
            handleUndefine("msg.obj 不是Command");
            return;
        }
        currHandleCmd = (RequestInfo) msg.obj;
        currCmdId = currHandleCmd.msgWhat;
        Object obj = currHandleCmd.result;
        if (obj == null || !(obj instanceof HttpResult)) {
            handleUndefine("msg.obj._reqObj==null or msg.obj._reqObj不是MbsResult");// 流程处理出错
            return;
        }
        HttpResult result = (HttpResult) obj;
        if (null != result.getException()) {
            this.handleConnException(result);
            return;
        }
        //获取响应码
        int code = result.getResponseCode();
        // The timestamp and keep-alive are updated for every reply that arrived without an
        // exception, whatever its response code.
        CookieJar.getInstance().setTimestamp(System.currentTimeMillis());
        keepCCBAlive(currHandleCmd.context);
        // Here 701 and 702 as HTTP codes get no special path and go to handlerDefault; the login
        // cases come only from ERRORCODE inside a 200 body.
        if (code == HttpURLConnection.HTTP_OK) {
            this.handle200(result.getBody());
        } else {
            handlerDefault(code);
        }
    }

    /**
     * 显示报文中的ERRORCODE/ERRORMSG
     */
    @Override
    public void handleDefaultErr(JSONObject error) throws JSONException {
        // A null object throws, a missing SUCCESS goes to handleUndefine, and SUCCESS true throws
        // because there is no error to show. Only SUCCESS false shows ERRORCODE and ERRORMSG, and
        // each is left empty when absent.
        if (error == null) { // json 解析异常，报文错误
            throw new NullPointerException("CcbBaseHandler::handleDefaultErr，json is null");
        } else if (!error.has("SUCCESS")) {
            this.handleUndefine("CcbBaseHandler::handleDefaultErr has no 'SUCCESS' node");
        } else if (error.getBoolean("SUCCESS")) { // 无错误节点
            throw new IllegalStateException("CcbBaseHandler::handleDefaultErr，无error节点");
        } else { // 有错误节点
            String errorCode = "";
            String errorMsg = "";
            if (error.has("ERRORCODE")) {
                errorCode = error.getString("ERRORCODE");
            }
            if (error.has("ERRORMSG")) {
                errorMsg = error.getString("ERRORMSG");
            }
            showErrMsgInHandleDefaultErr(errorCode + "\n" + errorMsg);
        }
    }
    @Override
    protected void showErrMsgInHandleDefaultErr(String msg) {
        // When the request asked for no dialog, the message is dropped.
        if (currHandleCmd.showDialog) {
            AppHelper.showWarningDialog(currHandleCmd.context, msg);
        }
    }
    /**
     * 保持应用存活
     *
     * @param context
     */
    protected void keepCCBAlive(Context context) {
        AnnuitySmsHelper.keepMbsAlive(context);
    }
    @Override
    protected void handle200(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            // EXCEPTION falls to default, so a reply with none of SUCCESS, status or SUCCESS_B is
            // reported as undefined.
            switch (getTopCase(json)) {
            case BUSINESS:
                handleRightJson(json);
                break;
            case LOGIN:
                handle702();
                break;
            case LOGIN_TIMEOUT:
                handle701();
                break;
            default:// 返回报文为空或格式不正确
                handleUndefine("返回报文为空或格式不正确");
                break;
            }
        } catch (JSONException e) {
            // A JSONException thrown from handleRightJson also lands here, not only a failure to
            // parse the body.
            handleParseException(e);
        }
    }
    protected void handleParseException(Exception e) {
        // Ends the waiting page first, then shows the json_error string and logs the exception.
        destroyPendingAct();
        showErrMsgInHandleParseException(currHandleCmd.context.getResources().getString(R.string.json_error));
        Logger.error(e.toString());
    }
    protected void showErrMsgInHandleParseException(String msg) {
        if (currHandleCmd.showDialog) {
            AppHelper.showWarningDialog(currHandleCmd.context, msg);
        }
    }
    /**
     * A reply needs SUCCESS, status or SUCCESS_B to count as a valid response; without ERRORCODE
     * it is business data.
     */
    private TopCase getTopCase(JSONObject mbsJson) throws JSONException {
        if (!mbsJson.has("SUCCESS") && !mbsJson.has("status") && !mbsJson.has("SUCCESS_B")) {
            return TopCase.EXCEPTION;
        }
        if (!mbsJson.has("ERRORCODE")) {
            return TopCase.BUSINESS;
        }
        // 0130Z1108006 and 0130Z1108007 match ignoring case, but 0130Z1108912 matches only
        // exactly. For example, SUCCESS false with ERRORCODE 0130Z1108912 gives LOGIN_TIMEOUT,
        // while any other code still yields BUSINESS for handleRightJson.
        String errorCode = mbsJson.getString("ERRORCODE");
        if ("0130Z1108006".equalsIgnoreCase(errorCode) || "0130Z1108007".equalsIgnoreCase(errorCode)) {
            return TopCase.LOGIN;
        }
        if ("0130Z1108912".equals(errorCode)) { // 超时
            return TopCase.LOGIN_TIMEOUT;
        }
        return TopCase.BUSINESS;
    }
    @Override
    protected void handle701() {
        super.handle701();
    }
    @Override
    protected void handle702() {
        super.handle702();
    }
    private enum TopCase {
        LOGIN,
        LOGIN_TIMEOUT,
        BUSINESS,
        EXCEPTION
    }
}
