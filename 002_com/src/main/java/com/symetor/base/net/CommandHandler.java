/*
 * Concrete handler whose replies are only logged or parsed. A connection exception is logged, as
 * are HTTP 701 and 702. A 200 body is parsed and handed to handleRightJson, which does nothing
 * here, and any other code goes to handleUndefine. Unlike the base class, it updates no timestamp
 * or keep-alive and shows no dialog itself.
 */
package com.symetor.base.net;

import android.os.Message;

import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * api命令处理基类。
 *
 *
 */
public class CommandHandler extends EbsBaseHandler {
    @Override
    public void handleMessage(Message msg) {
        if (null == msg || msg.obj == null) {
            handleUndefine("流程不正确::msg.obj不能为null,\n若用本地数据，请确认缓存文件存在");
            return;
        }
        if (!(msg.obj instanceof RequestInfo)) {
            handleUndefine("msg.obj 不是Command");
            return;
        }
        // 获取当前指令
        currHandleCmd = (RequestInfo) msg.obj;
        currCmdId = currHandleCmd.msgWhat;
        // 取得数据
        Object obj = currHandleCmd.result;
        if ((obj == null) || !(obj instanceof HttpResult)) {
            handleUndefine("msg.obj._reqObj==null or msg.obj._reqObj不是MbsResult");
            return;
        }
        HttpResult result = (HttpResult) obj;

        // 存在异常时只记录日志
        if (result.getException() != null) {
            // No dialog and no destroyPendingAct here, so the waiting page is left as it is.
            Logger.error(result.getException().toString());
            return;
        }

        // 获取错误信息
        int err_code = result.getResponseCode();
        if (err_code == 701) {
            Logger.error("---------------701-----------------");
        } else if (err_code == 702) {
            Logger.error("---------------702-----------------");
        } else if (err_code == 200) {
            String respBody = result.getBody();
            handle200(respBody);
        } else {
            handleUndefine("未定义的response code=" + err_code);
        }

    }

    /**
     * 将应答文本解析为json后交由handleRightJson处理
     *
     * @param respJSonText
     */
    @Override
    protected void handle200(String respJSonText) {
        JSONObject respJSon;
        try {
            // The parsed object goes straight to handleRightJson, skipping the base class's
            // sorting into safe, error and flush replies.
            respJSon = new JSONObject(respJSonText);
            handleRightJson(respJSon);
        } catch (JSONException e) {
            // A JSONException thrown from handleRightJson also ends here and is only logged.
            Logger.error("----------JSON格式错误-----------");
        }
    }

    @Override
    protected void handleRightJson(JSONObject reqJson) throws JSONException {

    }
}
