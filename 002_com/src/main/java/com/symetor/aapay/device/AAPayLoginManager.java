/*
 * Runs the AA payment login as a two-step exchange on a singleton tied to the current activity.
 * login starts a background thread that posts SU7010 with the stored user token, parses the XML
 * reply, saves its param items into SharedPreferences and collects the text of its p elements. The
 * outcome goes to errorHandler: on "Y" the collected lines supply the bank code, ID number and
 * mobile for a second, encrypted SU7020 request, whose reply is rendered and examined in
 * resultHandler. Depending on the card node found there, it shows an alert, opens the bank page,
 * or applies param, sql and setvar nodes and reports success to the LoginListener.
 */
package com.symetor.aapay.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.symetor.aapay.AAUtils;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonUtils;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.database.DatabaseManager;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.CommToast;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.listener.NetworkStatusMessages;
import com.symetor.common.log.Logger;
import com.symetor.common.xml.XmlNode;
import com.symetor.common.xml.XmlReader;
import com.symetor.common.xml.XmlTreeBuilder;
import com.symetor.common.ui.LoadingDialog;
import com.symetor.prefs.PrefsEditor;
import com.symetor.prefs.PrefsStore;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import com.brinolin.main.R;

/**
 * AA支付登录管理类
 */
public class AAPayLoginManager {
    private String mobileNo;// 登录手机号码
    private String password;// 登录密码
    private LoginListener listener;

    private Activity activity;
    private CcbApplication app;
    private WapViewController requestHelper;
    /**
     * Applied to requestHelper in initFields: caching and history on, long timeout off.
     */
    private boolean flagOne = true;
    private boolean flagTwo = true;
    private boolean flagThree = false;
    private String bankCode = "";
    private String userId = ""; // 证件号码
    private String userToken = "";// 用户唯一标识
    private String responseText = "";// 返回的文本行: 标识, 证件号码, 手机号码
    private String versionType = null; // 版本类型
    private String notVerifyVersion = null;// 是否不校验版本, 不为1时版本类型写为T
    /**
     * Set by parseAndStoreResult and read right after it in fetchUserInfo; it is cleared only when
     * a result element is found.
     */
    private boolean hasError = false;
    private static AAPayLoginManager instance = null;

    private AAPayLoginManager(String mobileNo) {
        this.mobileNo = mobileNo;
        initFields();
    }

    /**
     * Reuses the single instance, replacing the mobile number and re-running initFields so the
     * activity, controller and token follow the current activity.
     */
    public static AAPayLoginManager getInstance(String mobileNo) {
        if (instance == null) {
            instance = new AAPayLoginManager(mobileNo);
        } else {
            instance.mobileNo = mobileNo;
            instance.initFields();
        }
        return instance;
    }

    /**
     * Captures the current activity and a new WapViewController. The token is read from the
     * "keychain" preferences, where parseAndStoreResult writes "security" params, and is null if
     * none is stored.
     */
    private void initFields() {
        activity = CcbApplication.getInstance().currentActivity;
        app = CcbApplication.getInstance();
        requestHelper = new WapViewController(activity);
        requestHelper.setCacheEnabled(flagOne);
        requestHelper.setKeepHistory(flagTwo);
        requestHelper.setLongTimeout(flagThree);
        SharedPreferences prefs = CcbApplication.getInstance().getSharedPreferences("keychain", Context.MODE_PRIVATE);
        userToken = prefs.getString("UserToken", null);
    }

    /**
     * Stores the password and listener for the later steps, shows the loading dialog, and runs
     * fetchUserInfo on a new thread because it executes its request synchronously.
     */
    public void login(String password, LoginListener listener) {
        this.listener = listener;
        this.password = password;
        LoadingDialog.getInstance().show(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchUserInfo(userToken);
            }
        }).start();
    }

    /**
     * 登录请求
     */
    private void sendUserInfoRequest() {
        // Second login step: builds SU7020 from the userId and mobileNo set by errorHandler case
        // 502 and the password given to login, then encrypts the form before sending.
        final HttpRequest request = new HttpRequest(true, activity);
        HashMap<String, String> headers = new HashMap<String, String>();
        HashMap<String, String> params = new HashMap<String, String>();
        headers.put("MBC-User-Agent", RequestUtils.buildUserAgent(activity, request));
        headers.put("UserToken", RequestUtils.getUserToken(activity));
        headers.put("DN", mobileNo);
        headers.put("MBC-User-Info", RequestUtils.getUserInfo());
        request.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
        params.put("TXCODE", "SU7020");
        params.put("USERID", userId);
        params.put("PWD", password);
        params.put("MOBILE", mobileNo);
        String techniquVersion = "3.51003";
        if (!techniquVersion.trim().equals("")) {
            params.put("techniquVersion", techniquVersion);
        }
        request.setMethod("POST");
        RequestUtils.addMustParams(params, activity);
        // Runs after addMustParams, so the added fields are part of the encrypted form.
        HashMap<String, String> paramsTmp = CommonUtils.encryptForm(params, "SU7020");
        request.setHeaders(headers);
        request.setParams(paramsTmp);
        LoadingDialog.getInstance().show(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and hands the result to resultHandler: what 201 when an
                // exception was captured, 200 otherwise, even when the HTTP code is not 200.
                HttpResult result = request.execute();
                if (result.getException() != null) {
                    Message message = resultHandler.obtainMessage(201, result);
                    resultHandler.sendMessage(message);
                } else {
                    Message message = resultHandler.obtainMessage(200, result);
                    resultHandler.sendMessage(message);
                }
                LoadingDialog.getInstance().hide();
            }
        }).start();
    }

    /**
     * 登录结果处理
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            // What 200 covers HTTP replies and branches on the status code; what 201 maps
            // transport exceptions to user messages.
            switch (msg.what) {
            case 200: {
                HttpResult result = (HttpResult) msg.obj;
                if (result.getResponseCode() == 200) {
                    final String body = result.getBody();
                    try {
                        QueryResult queryResult = requestHelper.loadAndRender(body);
                        if (queryResult == null) {
                            CommToast.show(activity, activity.getResources().getString(R.string.aa_pay_query_failed));
                        } else {
                            ElementNode cardNode = null;
                            List<ElementNode> rows = queryResult.getRows();
                            // When several rows have type "card", the last one wins.
                            for (ElementNode element : rows) {
                                if (element != null && "card".equals(element.getType())) {
                                    cardNode = element;
                                }
                            }
                            Logger.debug("loginNum in ccbapplication: " + CcbApplication.getInstance().getLoginNum());
                            if (cardNode != null) {
                                // Branches are checked in order: an alert card is drawn as a
                                // dialog, a card with id FS70021_B opens the bank activity, and
                                // any other card completes the login.
                                if (cardNode.getParams() != null && "alert".equals(cardNode.getParams().get("type"))) {
                                    BTCElementFactory.create(activity, cardNode, requestHelper).draw(FormDataResolver.MODE_ALERT, FormDataResolver.ACTION_DIALOG, null, 0, null);
                                } else if (cardNode.getParams() != null && "FS70021_B".equals(cardNode.getParams().get("id"))) {
                                    Intent intent = new Intent();
                                    // Hands the rendered result and the controller to the
                                    // application before starting BTCBankActivity, then clears the
                                    // login flag.
                                    app.setQueryResult(queryResult);
                                    requestHelper.setCacheEnabled(true);
                                    requestHelper.setKeepHistory(true);
                                    requestHelper.setLongTimeout(false);
                                    app.setWapViewController(requestHelper);
                                    intent.setClass(CcbApplication.getInstance().currentActivity, new BTCBankActivity().getClass());
                                    CcbApplication.getInstance().currentActivity.startActivity(intent);
                                    CcbApplication.getInstance().setLoginFlag(false);
                                } else {
                                    app.setLoginMobile(mobileNo);
                                    try {
                                        processDomainNodes(queryResult.getRows());
                                        // versionType and notVerifyVersion are filled by setvar
                                        // nodes in processDomainNodes, and both must be non-empty
                                        // for anything to be persisted.
                                        if (!BtwapUtils.isEmpty(versionType) && !BtwapUtils.isEmpty(notVerifyVersion)) {
                                            PrefsStore prefsStore = new PrefsStore(activity, "versionType", Context.MODE_PRIVATE);
                                            PrefsEditor editor = prefsStore.edit();
                                            editor.putEncodedString("versionType", versionType);
                                            editor.putEncodedString("notVerifyVersion", notVerifyVersion);
                                            if (!"1".equals(notVerifyVersion)) {
                                                editor.putEncodedString("versionType", "T"); // 不为1时版本类型写为T
                                            }
                                            editor.commit();
                                        }
                                    } catch (Exception e) {
                                        Logger.error(e.toString());
                                        CommToast.show(activity, activity.getResources().getString(R.string.aa_pay_query_failed));
                                        // Returning here skips saving the headers and the success
                                        // callback.
                                        return;
                                    }
                                    // Response headers are saved only on this successful path,
                                    // just before the listener is notified.
                                    RequestUtils.saveResponseHeaders(result.getHeaders());
                                    listener.onLoginSuccess();
                                }
                            } else {
                                CommToast.show(activity, activity.getResources().getString(R.string.aa_pay_query_failed));
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e.toString());
                        CommToast.show(activity, activity.getResources().getString(R.string.aa_pay_query_failed));
                    }
                } else if (result.getResponseCode() == 701 || result.getResponseCode() == 702) {
                    CommToast.show(activity, activity.getResources().getString(R.string.aa_pay_session_timeout));
                } else {
                    CommToast.show(activity, NetworkStatusMessages.getNetworkErrorMessage(activity));
                }
                break;
            }
            case 201: {
                HttpResult result = (HttpResult) msg.obj;
                Exception exception = result.getException();
                if (exception instanceof SSLHandshakeException) {
                    // A handshake failure whose message mentions certificate validation shows the
                    // certificate message; other handshake failures show the generic network
                    // error.
                    if (exception.toString().contains("Could not validate certificate")) {
                        CommToast.show(activity, activity.getResources().getString(R.string.ssl_certificate_invalid));
                    } else {
                        CommToast.show(activity, NetworkStatusMessages.getNetworkErrorMessage(activity));
                    }
                } else if (exception instanceof SSLPeerUnverifiedException) {
                    CommToast.show(activity, activity.getResources().getString(R.string.ssl_certificate_invalid));
                } else {
                    CommToast.show(activity, NetworkStatusMessages.getNetworkErrorMessage(activity));
                }
                break;
            }
            default:
                break;
            }

        }
    };

    /**
     * 处理返回的节点: 参数, 数据库语句, 变量设置
     */
    private void processDomainNodes(List<ElementNode> nodes) {
        // Walks the nodes depth-first: param, sql and setvar nodes are acted on directly, and a
        // node of any other type is recursed into through its children.
        if (nodes != null && nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                ElementNode node = nodes.get(i);
                if (node != null) {
                    if ("param".equals(node.getType())) {
                        BTCElementFactory.create(activity, node, requestHelper).draw("card", FormDataResolver.ACTION_NAVIGATE, null, 0, null);
                    } else if ("sql".equals(node.getType())) {
                        DatabaseManager databaseManager = ((CcbApplication) activity.getApplicationContext()).getDatabaseManager();
                        String sqlType = node.getParams().get("type");
                        // Only non-select statements run, and the statement text is taken from the
                        // first child node.
                        if (!"select".equals(sqlType) && node.getChildren().size() > 0) {
                            databaseManager.executeSql(node.getChildren().get(0).getText(), activity);
                        }
                    } else if ("setvar".equals(node.getType())) {
                        String name = node.getParams().get("name");
                        String value = node.getParams().get("value");
                        ((CcbApplication) activity.getApplicationContext()).setVariable(name, value);
                        // Keeps the two version variables for the persistence step in
                        // resultHandler.
                        if ("versionType".equals(name)) {
                            versionType = value;
                        }
                        if ("notVerifyVersion".equals(name)) {
                            notVerifyVersion = value;
                        }
                    } else {
                        processDomainNodes(node.getChildren());
                    }
                }
            }
        }
    }

    /**
     * 获取证件号码和手机号码
     */
    private void fetchUserInfo(String userToken) {
        // First login step, run on login's worker thread. It sends SU7010 with the given token and
        // maps the outcome to errorHandler codes: 501 on error, 502 on "Y", 500 for "N" or any
        // other value.
        final HttpRequest request = new HttpRequest(true, activity);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("MBC-User-Agent", RequestUtils.buildUserAgent(activity, request));
        headers.put("UserToken", RequestUtils.getUserToken(activity));
        // The DN header here comes from the application, while the second step sends mobileNo
        // instead.
        headers.put("DN", app.getDn());
        headers.put("MBC-User-Info", RequestUtils.getUserInfo());
        params.put("TXCODE", "SU7010");
        params.put("UserToken", userToken);
        params = RequestUtils.addMustParams(params, activity);
        request.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
        request.setParams(params);
        request.setHeaders(headers);
        request.setMethod("POST");
        String result = "";
        try {
            result = parseAndStoreResult(request, activity);
        } catch (Exception e) {
            Logger.error(e.toString());
            hasError = true;
        }
        if (hasError) {
            // 未获取到用户信息
            Message message = errorHandler.obtainMessage(501, null);
            errorHandler.sendMessage(message);
        } else {
            if ("Y".equals(result)) {
                // 获取到用户信息, 重新进行登录
                Message message = errorHandler.obtainMessage(502, null);
                errorHandler.sendMessage(message);
            } else if ("N".equals(result)) {
                Message message = errorHandler.obtainMessage(500, true);
                errorHandler.sendMessage(message);
            } else {
                Message message = errorHandler.obtainMessage(500, true);
                errorHandler.sendMessage(message);
            }
        }
        LoadingDialog.getInstance().hide();
    }

    /**
     * Executes the request and parses the XML body after dropping any text before "<?xml". It
     * returns the first attribute of the first result element and stores the result's param items
     * and p text as side effects.
     */
    private String parseAndStoreResult(HttpRequest request, Context context) throws Exception {
        String result = "";
        HttpResult httpResult = request.execute();
        // Any exception or non-200 code returns "" with hasError set.
        if (httpResult.getException() != null || httpResult.getResponseCode() != 200) {
            hasError = true;
            return result;
        }
        String body = httpResult.getBody();
        int xmlStarts = body.indexOf("<?xml");
        if (xmlStarts > -1) {
            body = body.substring(xmlStarts);
        }
        if ("".equals(body) || body == null) {
            hasError = true;
            return result;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(body.getBytes("UTF-8"));
        XmlReader reader = new XmlReader();
        reader.setInput(is, "UTF-8");
        XmlTreeBuilder tree = new XmlTreeBuilder();
        tree.parse(reader);
        String pType = "";
        StringBuffer buffer = new StringBuffer();

        XmlNode root = tree.getRootElement();
        XmlNode child = null;
        int children = root.getChildCount();
        // Scans root children until the first result element: each other element before it sets
        // hasError, and that result element clears it again.
        for (int i = 0; i < children; i++) {
            child = root.getElement(i);
            if (child == null) {
                continue;
            }
            String tagName = child.getName();
            if ("result".equals(tagName)) {
                // The first attribute of the result element becomes the return value that
                // fetchUserInfo compares with "Y" and "N"; a null value becomes "".
                result = child.getAttributeValue(0);
                if (result == null || "".equals(result)) {
                    result = "";
                }

                int num = child.getChildCount();
                XmlNode cNode = null;
                SharedPreferences pref = null;
                for (int j = 0; j < num; j++) {
                    cNode = child.getElement(j);
                    if (cNode == null) {
                        continue;
                    }
                    String cName = cNode.getName();
                    if ("p".equals(cName)) {
                        int type = cNode.getType(0);
                        // Only p elements whose first content has type 4 add their trimmed,
                        // non-blank text as one line of responseText.
                        if (type == 4) {
                            String msg = cNode.getText(0);
                            if (msg != null && !"".equals(msg.trim())) {
                                buffer.append(msg.trim()).append("\n");
                            }
                        }
                    } else if ("param".equals(cName)) {

                        String plist = "";
                        pType = "";
                        for (int k = 0; k < cNode.getAttributeCount(); k++) {
                            String attrType = cNode.getAttributeName(k);
                            if ("type".equals(attrType)) {
                                pType = cNode.getAttributeValue(k);
                            } else if ("plist".equals(attrType)) {
                                plist = cNode.getAttributeValue(k);
                            }
                        }
                        // "security" params go to the "keychain" preferences, where initFields
                        // reads UserToken; other params go to the preferences file named by plist.
                        if ("security".equals(pType)) {
                            pref = context.getSharedPreferences("keychain", Context.MODE_PRIVATE);
                        } else {
                            pref = context.getSharedPreferences(plist, Context.MODE_PRIVATE);
                        }

                        SharedPreferences.Editor editor = null;
                        int item = cNode.getChildCount();
                        XmlNode iNode = null;
                        for (int m = 0; m < item; m++) {
                            iNode = cNode.getElement(m);
                            if (iNode == null) {
                                continue;
                            }
                            if ("item".equals(iNode.getName())) {
                                String id = "";
                                String value = "";

                                // The name and value attributes default to "" when absent.
                                for (int n = 0; n < iNode.getAttributeCount(); n++) {
                                    String attr = iNode.getAttributeName(n);
                                    if ("name".equals(attr)) {
                                        id = iNode.getAttributeValue(n);
                                    } else if ("value".equals(attr)) {
                                        value = iNode.getAttributeValue(n);
                                    }
                                }
                                // Each item is committed on its own rather than in one batch per
                                // param.
                                editor = pref.edit();
                                editor.putString(id, value);
                                editor.commit();
                            }
                        }
                    }
                }

                hasError = false;
                break;
            } else {
                hasError = true;
                continue;
            }
        }
        // Lines are joined with "\n" and later split by errorHandler case 502.
        responseText = buffer.toString();
        return result;
    }

    private Handler errorHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A failed first step is reported to the listener, if one is set.
            case 500: {
                if (listener != null)
                    listener.onLoginFailure();
                break;
            }
            case 501: {
                AAUtils.showConfirmDialog("获取信息失败");
                break;
            }
            case 502: {
                // Expects at least three lines, in order: unique id, ID number, bound mobile. The
                // mobile replaces the one given to getInstance before the SU7020 request is sent.
                String[] responseArray = responseText.split("\n");
                bankCode = responseArray[0]; // 唯一标识
                userId = responseArray[1]; // 证件号码
                mobileNo = responseArray[2]; // 绑定电子手机号
                sendUserInfoRequest();
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Receives the final outcome. onLoginSuccess follows a completed resultHandler pass, and
     * onLoginFailure follows a first-step result other than "Y"; a failed first request shows a
     * dialog instead of calling either.
     */
    public interface LoginListener {
        public void onLoginSuccess();

        public void onLoginFailure();
    }
}
