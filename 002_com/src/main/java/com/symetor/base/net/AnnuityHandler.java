/*
 * Handles replies to requests whose responses carry SUCCESS, ERRORCODE and ERRORMSG fields.
 * handleMessage takes the RequestInfo from the message, stores it as currHandleCmd, and routes its
 * HttpResult: a connection exception, an HTTP 200 body and any other status each go to their own
 * handler. handle200 parses the body as JSON for handleRightJson, and handleDefaultErr turns an
 * error reply into a warning dialog.
 */
package com.symetor.base.net;

import android.os.Message;

import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpResult;
import com.symetor.utils.AppHelper;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 在BaseHandler 基础上，处理错误码的情况
 */
public abstract class AnnuityHandler extends EbsBaseHandler {

    /*
     * 本方法处理JSON中有SUCCESS、ERRORMSG、ERRORCODE的JSON报文，其他情况的JSON报文请override该方法(不调用 超类的方法)
     */
    @Override
    public void handleDefaultErr(JSONObject json) throws JSONException {

        if (json == null) {
            throw new NullPointerException("AnnuityHandler::handleDefaultErr，json is null");
        }
        // Three cases follow: with no SUCCESS key the reply goes to handleUndefine, SUCCESS true
        // throws, and SUCCESS false shows the error.
        if (!json.has("SUCCESS")) {

            handleUndefine("AnnuityHandler::handleDefaultErr has no 'SUCCESS' node");

        } else if (json.getBoolean("SUCCESS")) {

            throw new IllegalStateException("AnnuityHandler::handleDefaultErr，无error节点");

        } else {

            String errorcode = "";
            // A missing ERRORCODE or ERRORMSG stays empty instead of throwing.
            if (json.has("ERRORCODE")) {
                errorcode = json.getString("ERRORCODE");
            }

            String errormsg = "";
            if (json.has("ERRORMSG")) {
                errormsg = json.getString("ERRORMSG");
            }

            // Example: ERRORCODE "E01" and ERRORMSG "timeout" give the text "E01\ntimeout"; the
            // dialog appears only when the request's showDialog is set.
            StringBuffer sb = new StringBuffer();
            sb.append(errorcode + "\n");
            sb.append(errormsg);

            if (currHandleCmd.showDialog) {
            	AppHelper.showWarningDialog(currHandleCmd.context, sb.toString());
            }

        }

    }
    
    
    @Override
    public void handleMessage(Message msg) {
        
        Logger.info("BaseHandler::handleMessage");
        
        if (null == msg || null == msg.obj) {
            
            handleUndefine("流程不正确::msg.obj不能为null,\n若用本地数据，请确认缓存文件存在");
            
        } else if (!(msg.obj instanceof RequestInfo)) {
            
            handleUndefine("msg.obj 不是Command");
            
        } else {

            // currHandleCmd must be set here before any handler below runs, since handle200 and
            // handleDefaultErr read its context and showDialog.
            currHandleCmd = (RequestInfo) msg.obj;
            currCmdId = currHandleCmd.msgWhat;
            Object reqObj = currHandleCmd.result;
            
            if (null == reqObj || !(reqObj instanceof HttpResult)) {
                
                handleUndefine("msg.obj._reqObj==null or msg.obj._reqObj不是MbsResult");
                
            } else {

                HttpResult mbsResult = (HttpResult) reqObj;
                
                // A recorded exception takes precedence over the response code.
                if (null != mbsResult.getException()) {
                    
                    handleConnException(mbsResult);
                    
                } else {

                    int rc = mbsResult.getResponseCode();
                    
                    if (rc == HttpURLConnection.HTTP_OK) {
                        
                        String resultJson = mbsResult.getBody();
                        handle200(resultJson);
                        
                    } else { // 其他网络错误

                        handlerDefault(rc);

                    }
                    
                }
                
            }
            
        }
        
    }

    @Override
    protected void handle200(String json) {

        try {

            if (null == json) {

                handleUndefine("返回报文为空或格式不正确");

            } else {

                JSONObject rightJson = new JSONObject(json);
                handleRightJson(rightJson);

            }

        } catch (JSONException e) {

            // Reached when the body is not valid JSON or when handleRightJson throws
            // JSONException. The pending activity is ended and a string resource message is shown.
            destroyPendingAct();

            String text = currHandleCmd.context.getResources().getString(R.string.annuity_request_failed);
            
            if (currHandleCmd.showDialog) {
                
                AppHelper.showWarningDialog(currHandleCmd.context, text);
                
            }

            Logger.error(e.toString());

        }

    }

}
