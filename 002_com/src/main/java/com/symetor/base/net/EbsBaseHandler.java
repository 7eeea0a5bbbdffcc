/*
 * Base Android Handler that turns a finished HTTP request into feedback for the user.
 * handleMessage expects msg.obj to be a RequestInfo whose result is an HttpResult, and stores it
 * in currHandleCmd and currCmdId. Every later step reads that field for the context, the
 * showDialog flag and the login type, so those steps must run after it. It then dispatches on
 * exception or status: connection errors, 701 and 702 login prompts, 200 bodies, and other codes
 * looked up in an asset error file. Failure paths call destroyPendingAct and success may call
 * onSucceed; each tells the top page of the shared activity stack that its request ended.
 */
package com.symetor.base.net;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.common.http.HeaderCache;
import com.symetor.common.http.HttpResult;
import com.symetor.common.log.Logger;
import com.symetor.ibank.TransferSafeMode;
import com.symetor.login.LoginLauncher;
import com.symetor.utils.AppHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Stack;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理服务器返回数据的基类.(应用网关、MBS)<br>
 * 返回的数据统一在msg中处理
 */
public abstract class EbsBaseHandler extends Handler {
    /**
     * -1 until the first message arrives, then the msgWhat of the request being handled.
     */
    protected int currCmdId = -1;// 命令ID

    /**
     * Set for each message and kept afterwards, so a new message replaces the previous request for
     * every method that reads it.
     */
    protected RequestInfo currHandleCmd;// 当前指令

    // 默认错误码配置文件
    private final String errorcode_json;

    public EbsBaseHandler() {
        errorcode_json = "errorcode/default_errorcode.json";
    }

    /**
     * Sets the same asset path as the no-argument constructor; apiCmd is not used.
     */
    @Deprecated
    public EbsBaseHandler(RequestInfo apiCmd) {
        errorcode_json = "errorcode/default_errorcode.json";
    }

    static {
        ELibrary.getLibrary().i1("MTI=");
    }

    /**
     * @param msg
     *            obj为请求指令
     */
    @Override
    public void handleMessage(Message msg) {

        Logger.info("BaseHandler::handleMessage");

        Object obj;
        if (msg == null || msg.obj == null) {
            obj = "流程不正确::msg.obj不能为null,\n"
                    + "若用本地数据，请确认缓存文件存在";
            handleUndefine(obj.toString());
            return;
        }

        if (!(msg.obj instanceof RequestInfo)) {
            obj = "msg.obj 不是Command";
            handleUndefine(obj.toString());
            return;
        }

        // 拿到请求对象
        currHandleCmd = (RequestInfo) msg.obj;
        currCmdId = currHandleCmd.msgWhat;
        obj = currHandleCmd.result;
        if (obj == null || (obj instanceof HttpResult) == false) {
            obj = "msg.obj._reqObj==null or msg.obj._reqObj不是MbsResult";
            handleUndefine(obj.toString());
            return;
        }

        // 返回的结果
        HttpResult httpResult = (HttpResult) obj;
        if (httpResult.getException() != null) {
            this.handleConnException(httpResult);
            return;
        }

        final int responseCode = httpResult.getResponseCode();
        // The timestamp and keep-alive run for every reply that arrived, before its status is
        // examined.
        HeaderCache.getInstance().setTimestamp(System.currentTimeMillis());
        keepEBSAlive(currHandleCmd.context);

        if (responseCode == 701) {
            handle701();

        } else if (responseCode == 702) {
            handle702();

        } else if (responseCode == 200) {
            handle200(httpResult.getBody());
        } else {
            // 待处理的状态码
            handlerDefault(responseCode);
        }
    }

    /*****************************************************
     * 连接异常
     ******************************************************/
    protected void handleConnException(HttpResult result) {
        Resources resources = currHandleCmd.context.getResources();
        String msg = resources.getString(R.string.request_failed);

        // 如果是证书问题
        Exception e = result.getException();
        // An SSLHandshakeException gets the certificate message only when its text contains the
        // ssl_certificate string; any other handshake failure keeps the request_failed text.
        if (e instanceof SSLHandshakeException) {
            if (e.toString().contains(resources.getString(R.string.ssl_certificate))) {
                msg = resources.getString(R.string.ssl_expired_or_wronged);
            }
        } else if (e instanceof SSLPeerUnverifiedException) {
            msg = resources.getString(R.string.ssl_expired_or_wronged);
        }

        showErrMsgInHandleConnException(msg);
        this.destroyPendingAct();
    }

    /**
     * 展示连接异常信息;子类可根据不同错误信息做不同的展示
     *
     * @param err
     */
    protected void showErrMsgInHandleConnException(String err) {
        if (currHandleCmd.showDialog) {
            AppHelper.showWarningDialog(currHandleCmd.context, err);
        }
    }

    /**
     * 会话超时 701: 挂起请求, 提示后打开登录
     */
    protected void handle701() {
        Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
        // The request is stored for a retry only when exactly one page waits on the stack; with
        // zero or several it is not kept, but the login prompt still opens.
        if (operations.size() == 1) {
            // 需要重做请求
            CcbApplication.jsonResults().pendingRequest = currHandleCmd;
            Logger.info("" + operations.peek().getClass().getSimpleName()
                    + "启动登录处理");
        }

        // The context is cast to Activity, so any request that reaches this path must carry an
        // Activity.
        Activity context = (Activity) currHandleCmd.context;
        int type = currHandleCmd.loginType;
        LoginLauncher launcher;
        // A loginType of 0 uses the default LoginLauncher constructor; any other value is passed
        // on.
        if (type == 0) {
            launcher = new LoginLauncher(context);
        } else {
            launcher = new LoginLauncher(context, type);
        }
        // The second argument is true here and false in handle702; apart from logging, that is the
        // only difference between the two methods.
        launcher.promptLogin(context, true);
    }

    /**
     * 未登录或登录失效 702: 挂起请求, 直接打开登录
     */
    protected void handle702() {
        Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
        if (operations.size() == 1) {
            CcbApplication.jsonResults().pendingRequest = currHandleCmd;
            Logger.info("" + operations.peek().getClass().getSimpleName() + "启动登录处理");
        }

        Activity context = (Activity) currHandleCmd.context;
        int type = currHandleCmd.loginType;
        LoginLauncher launcher;
        if (type == 0) launcher = new LoginLauncher(context);
        else launcher = new LoginLauncher(context, type);

        launcher.promptLogin(context, false);
    }

    /**
     * 清除Request中的"必须参数"
     */
    protected void handleClearMustParams() {
    }

    /**
     * 处理未定义的响应码: 错误码文件中有的提示, 否则交handleUndefine
     */
    protected void handlerDefault(int status) {
        // 加载错误码文件
        String json = null;
        // try-with-resources closes the asset stream even when reading fails; on IOException json
        // stays null and only a log line follows.
        try (InputStream in = CommonUtils.openAsset(errorcode_json)) {
            json = CommonUtils.readStream(in, null);
        } catch (IOException e) {
            Object obj = "-------读取错误码出错---------";
            Logger.error(obj.toString());
        }

        if (json != null) {
            try {
                JSONObject jobj = new JSONObject(json);
                String key = String.valueOf(status);
                // A status found in the file is shown only when showDialog is set. With showDialog
                // false, or a code missing from the file, it goes to handleUndefine; status 503,
                // for example, is looked up under the key "503".
                if (jobj.has(key) && this.currHandleCmd.showDialog) {

                    AppHelper.showWarningDialog(this.currHandleCmd.context,
                            jobj.getString(key));
                    this.destroyPendingAct();
                } else {
                    handleUndefine("未定义的response code=" + status);
                }
            } catch (JSONException e) {
                // If the file cannot be read or parsed, only a log line is written and the waiting
                // page is not ended.
                Logger.error(e.toString());
            }
        } else {
            Object obj = "errorjson is null";
            Logger.error(obj.toString());
        }
    }

    /**
     * 处理http=200: btwap卡片, 或json {“error” : {} } 、“safe”、”0760I3000002“, 其余交handleRightJson
     */
    protected void handle200(String resp_str) {

        // 判断报文格式是否为xml
        if (resp_str != null && resp_str.indexOf("<?xml") != -1) {
            // Any body containing an XML declaration anywhere is rendered as a card page and never
            // parsed as JSON.
            showBtwapCard(resp_str);
            return;
        }
        try {
            JSONObject mbsJson = new JSONObject(resp_str);

            // 区分响应结果
            switch (getTopCase(mbsJson)) {
            case SAFE:
                handle200Safe(mbsJson);
                break;
            case FLUSH:
                handle200Flush(mbsJson);
                break;
            case TOP_COMMON_ERROR:
                handle200TopCommonErr(mbsJson);
                break;
            default:
                handleRightJson(mbsJson);
            }
        } catch (JSONException e) {
            // json解析或处理出错，提示错误
            destroyPendingAct();

            // Reached both for parse failures and for JSONExceptions thrown by the case branches,
            // including handleRightJson; the waiting page is ended before the message shows.
            showErrMsgInHandle200(currHandleCmd.context.getResources().getString(R.string.json_error));

            Logger.error(e.toString());
        }
    }

    protected void showErrMsgInHandle200(String err) {
        if (currHandleCmd.showDialog) {
            AppHelper.showWarningDialog(currHandleCmd.context, err);
        }
    }

    /**
     * 返回safe类型的处理
     */
    private void handle200Safe(JSONObject mbsJson) throws JSONException {
        // This handler does not call destroyPendingAct or onSucceed on this path; the reply and
        // request are passed to TransferSafeMode instead.
        TransferSafeMode trans = new TransferSafeMode(mbsJson, currHandleCmd);
        trans.doSafe(mbsJson);
    }

    private void handleTopMarket(String topCase) {
    }

    /**
     * 屏幕刷新: 会话已被另一次登录取代, 提示后回首页并清除登录信息
     */
    private void handle200Flush(JSONObject result) throws JSONException {
        // Needs an error object with errCode and errMessage; if either is missing, a JSONException
        // is thrown and handle200 reports json_error.
        JSONObject errorObj = result.getJSONObject("error");
        String errMsg = errorObj.getString("errCode") + "\n"
                + errorObj.getString("errMessage");
        destroyPendingAct();
        // This dialog appears whether or not showDialog is set, and its button resets the session
        // through SessionReplacedHomeListener.
        AppHelper.showWarningDialogWithCallback(currHandleCmd.context, errMsg,
                new SessionReplacedHomeListener(this));
    }

    /**
     * 处理200的顶层错误
     */
    protected void handle200TopCommonErr(JSONObject topAndErr)
            throws JSONException {
        // 获得错误节点
        JSONObject errObj = topAndErr.getJSONObject("error");
        // With errCode E1 and errMessage Failed, the text shown is E1, a newline, then Failed.
        String errmsg = errObj.getString("errCode")
                + "\n" + errObj.getString("errMessage");
        destroyPendingAct();
        showErrMsgInHandle200(errmsg);
    }

    /**
     * 处理未定义的情况<br>
     * 子类可以重载此方法
     *
     * @param msg
     */
    protected void handleUndefine(String msg) {
        // The default only ends the waiting page and logs; the user sees nothing unless a subclass
        // overrides it.
        destroyPendingAct();
        Logger.error(msg);
    }

    /**
     * 对返回的结果进行分类
     */
    private HandleKind getTopCase(JSONObject mbsJson) throws JSONException {
        HandleKind kind = HandleKind.BUSINESS;
        // Checks run in order: safe, then a top-level 0760I3000002 key, then error, so a reply
        // with both safe and error is SAFE. Under error, errCode 0760I3000002 gives FLUSH and any
        // other value gives TOP_COMMON_ERROR; a reply with none of these keys is BUSINESS.
        if (mbsJson.has("safe")) {
            kind = HandleKind.SAFE;
        } else if (mbsJson.has("0760I3000002")) {
            kind = HandleKind.FLUSH;
        } else if (mbsJson.has("error")) {

            JSONObject errObj = mbsJson.getJSONObject("error");

            // getString throws if error lacks errCode, which sends handle200 to its parse-error
            // path.
            if ("0760I3000002".equals(errObj.getString("errCode"))) {
                // 屏幕刷新
                kind = HandleKind.FLUSH;
            } else {
                // 顶层通用错误，提示框显示
                kind = HandleKind.TOP_COMMON_ERROR;
            }
        }
        return kind;
    }

    /**
     * 请求失败: 结束等待首个请求的页面
     */
    protected void destroyPendingAct() {
        Logger.info("BaseHandler::onException");

        // Only the top of the shared stack is told; entries below it are untouched, and an empty
        // stack just logs.
        Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
        if (!operations.isEmpty()) {
            CcbBaseAct act = operations.peek();
            Logger.verbose("BaseHandler::onException，pending List 销毁" + act.getClass().getSimpleName());
            // onConnOver(false) signals failure; onSucceed sends true to the same page.
            act.onConnOver(false);
        } else {
            Logger.verbose("BaseHandler::onException，pending List empty");
        }
    }

    /**
     * 处理合法的json应答，由子类实现
     *
     * @param reqJson
     * @throws JSONException
     */
    protected abstract void handleRightJson(JSONObject reqJson)
            throws JSONException;

    /**
     * 请求成功: 显示等待首个请求的页面
     */
    protected void onSucceed() {
        Stack<CcbBaseAct> operations = CcbApplication.jsonResults().activityStack;
        if (!operations.isEmpty()) {
            CcbBaseAct act = operations.peek();
            Logger.verbose("BaseHandler::onSucceed，pending List 显示" + act.getClass().getSimpleName());
            act.onConnOver(true);
        }
    }

    /**
     * Lets a subclass finish with one call: true goes through onSucceed and false through
     * destroyPendingAct.
     */
    protected void doAfter200(boolean isSuccess) {
        String obj = "BaseHandler::doAfter200,showActivity=" + isSuccess;
        Logger.info(obj.toString());

        if (isSuccess) {
            this.onSucceed();
        } else {
            this.destroyPendingAct();
        }
    }

    /**
     * 显示response中status为"00"的一项的result.errCode/errMessage
     */
    public void handleDefaultErr(JSONObject reqJson) throws JSONException {

        JSONObject result;
        StringBuilder message = new StringBuilder();
        String errCode;
        String errMessage;

        // Takes the first item of response whose status is "00" and ignores any later ones; no
        // match throws IllegalStateException. With items of status "01" and "00", the second
        // supplies result.errCode and errMessage.
        JSONArray jarray = reqJson.getJSONArray("response");
        JSONObject tempObj = null;
        for (int i = 0, size = jarray.length(); i < size; i++) {
            JSONObject item = jarray.getJSONObject(i);
            String status = item.getString("status");
            if ("00".equals(status)) {
                tempObj = item;
                break;
            }
        }

        if (null == tempObj) {
            throw new IllegalStateException("BaseHandler::handleDefaultErr，无error节点");
        }

        result = tempObj.getJSONObject("result");
        errCode = result.getString("errCode");
        errMessage = result.getString("errMessage");
        if (errCode != null)
            message.append(errCode);
        if (errMessage != null)
            message.append("\n" + errMessage);
        showErrMsgInHandleDefaultErr(message.toString());
    }

    protected void showErrMsgInHandleDefaultErr(String err) {
        if (currHandleCmd.showDialog) {
            AppHelper.showWarningDialog(currHandleCmd.context, err);
        }
    }

    /**
     * 显示btwap卡片
     *
     * @param result
     */
    protected void showBtwapCard(String result) {
        // The controller is set to cache, keep history and not use the long timeout before it
        // renders the XML.
        WapViewController controller = new WapViewController(
                currHandleCmd.context);
        controller.setCacheEnabled(true);
        controller.setKeepHistory(true);
        controller.setLongTimeout(false);
        FormDataResolver resolver = new FormDataResolver(currHandleCmd.context,
                controller);
        QueryResult queryResult = null;
        try {
            // A render failure is only printed; queryResult stays null and the no-result message
            // is shown.
            queryResult = controller.loadAndRender(result);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (queryResult != null) {
            ElementNode entry = null;
            Iterator<ElementNode> it = queryResult.getRows().iterator();
            // The first row of type card is used; if there is none, the no-result message is shown
            // and the waiting page ends.
            while (it.hasNext()) {
                ElementNode node = it.next();
                if (node != null && "card".equals(node.getType())) {
                    entry = node;
                    break;
                }
            }
            if (entry == null) {
                String message = currHandleCmd.context.getResources().getString(
                        R.string.no_result_may_be_instructions);
                resolver.showMessageDialog(message);
                destroyPendingAct();
                return;
            }

            if (entry.getParams() != null) {
                // Only a card whose type param is alert is drawn, with MODE_ALERT and
                // ACTION_DIALOG; other cards draw nothing, though the waiting page is still ended.
                if ("alert".equals(entry.getParams().get("type"))) {
                    BTCElementFactory.create(currHandleCmd.context, entry, controller)
                            .draw(FormDataResolver.MODE_ALERT,
                                    FormDataResolver.ACTION_DIALOG, null, 0, null);
                }
            }
            destroyPendingAct();
        } else {
            String message = currHandleCmd.context.getResources().getString(
                    R.string.no_result_may_be_instructions);
            resolver.showMessageDialog(message);
            destroyPendingAct();
        }
    }

    /*******************************************************
     * 保持应用存活
     *
     * @param context
     ******************************************************/
    protected void keepEBSAlive(Context context) {
        AnnuitySmsHelper.keepSessionAlive(context);
    }

    private enum HandleKind {
        SAFE,
        FLUSH,
        TOP_COMMON_ERROR,
        BUSINESS,
        MARKETING
    }
}
