/*
 * Shows one pushed message in a WebView, using an HTML page assembled from configuration. In
 * onCreate, initData reads the intent extras "item", "msgtype" and "data". It parses the message
 * content's "newmsg" object and reshapes it through YXCommonUtil, which also supplies the template
 * id. It then joins the HTML fragments listed for that id in the model table. initWebView loads
 * that HTML against the asset base, and onPageFinished hands the message JSON to the page's
 * loadHtmlData. Button taps arrive through the "yxview" bridge and are relayed as a token-stamped
 * broadcast, whose receiver either passes the raw message to AAPayManager or opens the button's
 * jump URL.
 */
package com.symetor.msgcenter.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinolin.main.R;
import com.symetor.aapay.AAPayManager;
import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.mobile_ccbwebview.InterceptContext;
import com.symetor.msgcenter.bean.YXMessageBean;
import com.symetor.msgcenter.util.YXDateUtil;
import com.symetor.msgcenter.util.YXWebViewLocalTxUtil;
import com.symetor.utils.DeviceInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, useDefaultTitle and handleBack are inherited from CcbBaseAct; mContext is used for
 * YXCommonUtil and for interceptor contexts.
 */
public class YXCommonShowViewAct extends CcbBaseAct {

    private WebView mWebView;
    private WebViewBroacast mWebViewBroacast;
    /**
     * Name of the public method, taking one Object parameter, that doIntercept looks up by
     * reflection on each interceptor class.
     */
    private static final String INTERCEPT_METHOD_NAME = "doIntercept";

    private final String BROADCAST_ACTION = "com.symetor.msgcenter.act.yxcommonshowviewact";
    /**
     * A fresh random token per activity instance; the receiver ignores any broadcast that does not
     * carry it, so only this instance's own button taps are acted on.
     */
    private final String mBroadcastToken = UUID.randomUUID().toString();

    private String mTitle;
    private String mHtmlData;
    private String mSourceData;
    private String mYXModelTable; // 旧版活动
    private String mYXHtmlNoBtnKey;
    private String mYXHtmlNoBtnValue;
    private String mYXHtmlOneBtnKey;
    private String mYXHtmlOneBtnValue;
    private String mYXHtmlCommonKey;
    private String mYXHtmlCommonValue;
    /**
     * The message's "newmsg" object, with "receivetime" added and reshaped by getNewShowJSON; it
     * stays null when parsing fails, which turns off both the page injection in onPageFinished and
     * button handling in btn_sub_click.
     */
    private JSONObject mJsonObject;

    private String templateId = "";
    /**
     * Set from the "msgtype" extra; two specific values route button taps to AAPayManager instead
     * of opening a URL.
     */
    private String msgType = "";

    /**
     * 处于活动中id字段是数组形式
     */
    private JSONArray indexArray = null;
    private JSONArray combineArray = null;
    private JSONObject allJsonObject = null;
    /**
     * Filled by getNewShowJSON during initBody and read by getIdFromJson, so initBody has to run
     * before the template id is taken.
     */
    private JSONObject idJsonObject = null;

    // 跳转的url
    private static Map<String, String> intercepts = null;
    /**
     * Holds the last URL handed to an interceptor.
     */
    private String urlMayReload;

    // 是否超时重新加载
    private boolean isLoadFinish = false;
    private boolean isUseTimeout = false;
    private final int LOAD_URL_TIMEOUT = 10000;
    /**
     * Extra request headers sent with every URL that load opens; filled in initWebView before the
     * first page is loaded.
     */
    private Map<String, String> agentMap = new HashMap<String, String>();

    private String onBtnHtmlData;
    private String noBtnHtmlData;

    /**
     * Bridge object exposed to page script as "yxview"; its methods run on the WebView's
     * JavaScript thread, not the main thread.
     */
    private Object object = new Object() {

        // Called by the page with a button index and the button's visible text. The match is made
        // by comparing that text with each entry's "btnnm" in mJsonObject's "btns" array; the
        // index is only parsed and logged.
        @JavascriptInterface
        public void btn_sub_click(String tmpIndex, String tmpBtnName) {
            Logger.debug("===tmpIndex===" + tmpIndex);
            Logger.debug("===tmpBtnName===" + tmpBtnName);
            int tmpIndexInt = 0;
            try {
                // An empty index gives 0; a non-numeric one such as "abc" throws, is logged, and
                // also leaves 0.
                tmpIndexInt = TextUtils.isEmpty(tmpIndex) ? 0 : Integer.parseInt(tmpIndex);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            Logger.debug("=YXCommonShowView tmpIndexInt=" + tmpIndexInt);
            if (mJsonObject == null) {
                return;
            }

            JSONArray btnArray = null;
            try {
                btnArray = mJsonObject.getJSONArray("btns");
                Logger.debug("=YXCommonShowView btnArray=" + btnArray.toString());
            } catch (JSONException e1) {
                Logger.error(e1.toString());
            }
            if(btnArray == null || btnArray.length() == 0){
                return;
            }

            // The loop does not stop at a match, so every button whose "btnnm" equals the tapped
            // text sends its own broadcast.
            for (int i = 0; i < btnArray.length(); i++) {
                JSONObject subBtnJson = null;
                try {
                    subBtnJson = btnArray.getJSONObject(i);
                    Logger.debug("=YXCommonShowView subBtnJson=" + subBtnJson.toString());
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
                if(subBtnJson == null) continue;
                String btnnm = "";
                try {
                    btnnm = subBtnJson.getString("btnnm");
                    Logger.debug("=YXCommonShowView btnnm=" + btnnm);
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
                if(tmpBtnName.equals(btnnm)){
                    // 存在同样的按钮文字
                    JSONObject paraJson = null;
                    try {
                        paraJson = subBtnJson.getJSONObject("para");
                        Logger.debug("=YXCommonShowView paraJson=" + paraJson.toString());
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                    String jumpurl = "";
                    try {
                        // A button without "para", or whose "para" lacks "jumpurl", ends with an
                        // empty jump URL.
                        jumpurl = paraJson == null ? "" : paraJson.getString("jumpurl");
                        Logger.debug("=YXCommonShowView jumpurl=" + jumpurl.toString());
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                    String urlnm = "";
                    try {
                        urlnm = paraJson == null ? "" : paraJson.getString("urlnm");
                        Logger.debug("=YXCommonShowView urlnm=" + urlnm.toString());
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                    // When the button gives no "urlnm", the message's "subtitle" becomes the title
                    // of the opened page, or "" if that is missing too.
                    if(TextUtils.isEmpty(urlnm)){
                        try {
                            urlnm = mJsonObject.getString("subtitle");
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                            urlnm = "";
                        }
                    }
                    Logger.debug("=YXCommonShowView title=" + urlnm);

                    if (!TextUtils.isEmpty(jumpurl)) {
                        // The tap is relayed as a broadcast so that the receiver's onReceive,
                        // which runs on the main thread, does the UI work instead of the
                        // JavaScript thread; setPackage limits delivery to this app.
                        Intent intent = new Intent(BROADCAST_ACTION);
                        intent.setPackage(getPackageName());
                        intent.putExtra("token", mBroadcastToken);
                        intent.putExtra("title", urlnm);
                        intent.putExtra("url", jumpurl);
                        sendBroadcast(intent);
                    } else {
                        // url为空的特殊处理
                        if ("00126".equals(msgType) || "01426".equals(msgType)) {
                            // 消息为AA支付
                            Intent intent = new Intent(BROADCAST_ACTION);
                            intent.setPackage(getPackageName());
                            intent.putExtra("token", mBroadcastToken);
                            intent.putExtra("title", urlnm);
                            intent.putExtra("url", jumpurl);
                            sendBroadcast(intent);
                        }
                    }

                }

                JSONObject techpara = null;
                try {
                    techpara = subBtnJson.getJSONObject("techpara");
                    Logger.debug("=YXCommonShowView techpara=" + techpara.toString());
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }

            }

        }
    };

    private WebViewClient webbiewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            isLoadFinish = true;
            Logger.debug("===onPageFinished==" + url);
            // 获得手机屏幕分辨率
            float scale = getResources().getDisplayMetrics().density;
            Logger.debug("=YXCommonShowView scale=" + scale);
            if (mJsonObject != null) {
                // 传入解析接口
                view.loadUrl("javascript:loadHtmlData(" + String.valueOf(mJsonObject) + "," + "1,"
                        + scale + ")");
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug("===shouldOverrideUrlLoading==" + url);

            // Always returns true, so the WebView never navigates on its own. A URL that no
            // interceptor claims is loaded again through load so that agentMap's headers go with
            // it.
            if (!doIntercept(url)) {
                load(view, url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            Logger.debug("===onReceivedSslError==" + error.toString());
            // Any certificate error cancels the request, so the page load stops instead of
            // continuing past the error.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("=onPageStarted=");
            isLoadFinish = false;
            // An empty URL is stopped at once and starts no timeout watch.
            if (TextUtils.isEmpty(url)) {
                mWebView.stopLoading();
            } else {
                if (isUseTimeout) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(LOAD_URL_TIMEOUT);
                            } catch (InterruptedException e) {
                                Logger.error(e.toString());
                            }
                            if (!isLoadFinish) {
                                Logger.warn("----------load url 超时------------");
                                mWebView.stopLoading();
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                }
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug("===onReceivedError description==" + description);
            Logger.debug("===onReceivedError errorCode==" + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.debug("=onLoadResource=" + url);
            // Takes the text after the last dot, e.g. "x/a.PNG" gives "PNG", and passes only jpg
            // or png resources on to the superclass; a URL with no dot yields the whole URL, which
            // matches neither.
            String styPic = url.substring(url.lastIndexOf(".") + 1, url.length());
            if ("jpg".equalsIgnoreCase(styPic) || "png".equalsIgnoreCase(styPic)) {
                super.onLoadResource(view, url);
            }

        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is sent by the load-timeout thread in onPageStarted.
            if (msg.what == 1) {
                Logger.debug("=YXCommonShowView load url fail=");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initWebView looks up the WebView by id.
        setContentView(R.layout.act_yxcommonshowview);
        // initData runs first because initWebView loads the mHtmlData it builds; a failure in
        // either is logged and the activity stays open.
        try {
            initData();
            initWebView();
        } catch (Exception e) {
            Logger.error("=YXCommonShowView=" + e.toString());
        }

        mWebViewBroacast = new WebViewBroacast();
        IntentFilter intentFilter = new IntentFilter(BROADCAST_ACTION);
        // Registered for the whole life of the activity and removed in onDestroy.
        registerReceiver(mWebViewBroacast, intentFilter);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // A missing "item" extra gives 0, the first title.
        int item = intent.getIntExtra("item", 0);
        msgType = intent.getStringExtra("msgtype");
        Logger.debug("=YXCommonShowView item=" + item);
        Logger.debug("=YXCommonShowView msgType=" + msgType);
        initTitle(item);

        YXMessageBean yxMessageBean = (YXMessageBean) intent.getSerializableExtra("data");
        Logger.debug("=YXCommonShowView yxMessageBean=" + (yxMessageBean == null));
        // initBody fills mJsonObject and idJsonObject; getIdFromJson on the next lines depends on
        // the latter.
        initBody(yxMessageBean);

        templateId = getIdFromJson();
        Logger.debug("=YXCommonShowView templateId=" + templateId);

        // 根据活动id找到相应的html页面
        JSONArray jsonArray = hanleIDYXModelTable(templateId);
        try {
            mHtmlData = handleParam(jsonArray);
            Logger.debug("=YXCommonShowView mHtmlData=" + mHtmlData);
            mHtmlData = mHtmlData.replaceAll("basic.css", "YXHTML/css/basic.css");
            mHtmlData = mHtmlData.replaceAll("template.js", "YXHTML/template.js");
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    private void initTitle(int item) {
        // An item outside 0 to 2 leaves mTitle null when it is handed to the default title bar.
        switch (item) {
            case 0:
                mTitle = "账户消息";
                break;
            case 1:
                mTitle = "优惠消息";
                break;
            case 2:
                mTitle = "系统消息";
                break;
        }
        super.useDefaultTitle(mTitle, false, false);
    }

    private void initBody(YXMessageBean yxMessageBean) {
        if (yxMessageBean != null) {
            DownloadMsgBean yxDownloadMsgBean = yxMessageBean.getMsgBean();
            if (yxDownloadMsgBean != null) {
                Logger.debug("=YXCommonShowView yxDownloadMsgBean=" + yxDownloadMsgBean.toString());
                // The raw content is kept in mSourceData as well, since the AA branch of the
                // receiver passes it on unparsed.
                mSourceData = yxDownloadMsgBean.getContent();
                Logger.debug("=YXCommonShowView mSourceData=" + mSourceData);

                String time = "";
                try {
                    // Reformats a compact yyyyMMddHHmmss time as yyyy/MM/dd HH:mm:ss; if parsing
                    // fails, time stays "" and "receivetime" is set to that.
                    time = YXDateUtil.getStrByDate(YXDateUtil.getDateByString(
                            yxDownloadMsgBean.getTime(), "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
                    time = time.replaceAll("-", "/");
                    Logger.debug("=YXCommonShowView time=" + time);
                } catch (Exception e) {
                    Logger.error(e.toString());
                }

                try {
                    // Content that is not JSON, or that has no "newmsg" object, throws here and
                    // leaves mJsonObject null.
                    JSONObject wholeJson = new JSONObject(mSourceData);
                    mJsonObject = wholeJson.getJSONObject("newmsg");
                    mJsonObject.put("receivetime", time);
                    mJsonObject = getNewShowJSON(mJsonObject);
                    Logger.debug("=YXCommonShowView mJsonObject=" + mJsonObject.toString());
                } catch (Exception e) {
                    Logger.error(e.toString());
                    mJsonObject = null;
                }
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.wv_yxcommonshowview);
        // Color 0 is fully transparent ARGB, so the activity background shows through.
        mWebView.setBackgroundColor(0);
        // These two settings exist only from API 16, hence the guard.
        if (Build.VERSION.SDK_INT >= 16) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Script must run for the page's loadHtmlData and for calls into the "yxview" bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setVerticalScrollbarOverlay(false); // 滚动条设置为true时会覆盖到网页
        mWebView.setScrollbarFadingEnabled(false); // 设置滚动条是否淡入淡出
        // 需要显示地理位置调用下面的方法
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Exposes the bridge as window.yxview; on API 17 and later only its @JavascriptInterface
        // methods are visible to script.
        mWebView.addJavascriptInterface(object, "yxview");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                Logger.debug("=YXCommonShowView onJsAlert=" + message);
                return true;
            }
        });

        mWebView.setWebViewClient(webbiewClient);

        // The header value is built before any page loads, because load sends agentMap with every
        // URL.
        String userAgentStr = getWebViewUserAgent();
        agentMap.put(CCBWEBVIEW_HEADER_USER_AGENT, userAgentStr);

        // The HTML is loaded as data with the YXHTML asset folder as its base, so the relative css
        // and script paths rewritten in initData resolve to packaged assets.
        mWebView.loadDataWithBaseURL("file:///android_asset/YXHTML", mHtmlData, "text/html",
                "UTF-8", "");
    }

    @Override
    public boolean handleBack(String strTag, int intDeleteIndex,
                              KeyEvent keyevent) {
        return super.handleBack(strTag, intDeleteIndex, keyevent);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        if (mWebViewBroacast != null) {
            unregisterReceiver(mWebViewBroacast);
        }
        if (mWebView != null) {
            mWebView.stopLoading();// 停止
            mWebView.clearCache(true);
            mWebView.clearFormData();
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.clearSslPreferences();// 重要
            mWebView.clearView();
        }
        super.onDestroy();
    }

    private class WebViewBroacast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (intent) {
                // Drops broadcasts without this instance's token, e.g. from another open copy of
                // this activity.
                if (!mBroadcastToken.equals(intent.getStringExtra("token"))) {
                    return;
                }
                String title = intent.getStringExtra("title");
                String url = intent.getStringExtra("url");
                Logger.debug("=YXCommonShowView WebViewBroacast title=" + title);
                Logger.debug("=YXCommonShowView WebViewBroacast url=" + url);
                // 处理activity
                if ("00126".equals(msgType) || "01426".equals(msgType)) {// AA支付
                    AAPayManager.getInstance(context).handleAAMessage(mSourceData);
                } else {
                    WebViewLauncher webViewLauncher = new WebViewLauncher(YXCommonShowViewAct.this);
                    webViewLauncher.setTitle(title);
                    webViewLauncher.open(url, true, true);
                }
            }
        }
    }

    private JSONArray hanleIDYXModelTable(String id) {
        JSONArray valueArray = null;
        // The model table is read from the CommonParam value "YXModelTable" first, falling back to
        // the bundled text file of that name when the value is empty.
        String mNewYXModelTable = CommonParam.getParamValue("YXModelTable"); // 原新活动
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(mNewYXModelTable)) {
            mNewYXModelTable = YXWebViewLocalTxUtil.getLocalTxStringByName(this, "YXModelTable.txt");
        }
        Logger.debug("=YXCommonShowView mNewYXModelTable=" + mNewYXModelTable);
        if (!TextUtils.isEmpty(mNewYXModelTable)) {
            try {
                jsonObject = new JSONObject(mNewYXModelTable);
            } catch (JSONException e) {
                Logger.error(e.toString());
            }

            if (jsonObject != null) {
                try {
                    // The table is a JSON object keyed by template id, each key holding an array
                    // of fragment keys; an unknown id, bad JSON or a missing table all return
                    // null.
                    valueArray = jsonObject.getJSONArray(id);
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            }
        }
        return valueArray;
    }

    private String handleParam(JSONArray jsonArray) {
        String result = "";
        // A null or empty list gives "", which then loads an empty page.
        if(jsonArray == null || jsonArray.length() == 0){
            return result;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < jsonArray.length(); i++) {
            String key = "";
            try {
                key = jsonArray.getString(i);
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
            if (!TextUtils.isEmpty(key)) {
                // Each fragment is taken from CommonParam by its key, or else from the local text
                // file named key plus ".txt"; fragments are joined in array order.
                String value = CommonParam.getParamValue(key);
                if (TextUtils.isEmpty(value)) {
                    // 取app内部配置参数
                    value = YXWebViewLocalTxUtil.getLocalTxStringByName(YXCommonShowViewAct.this, key + ".txt");
                }
                sb.append(value);
            }
        }
        result = sb.toString();

        if (!TextUtils.isEmpty(result)) {
            try {
                // Fragments store tags with "@@" and "^^" as markers, e.g. "@@div^^" becomes
                // "<div>"; the carets are escaped because "^" is an anchor in a regex.
                result = result.replaceAll("@@", "<");
                result = result.replaceAll("\\^\\^", ">");
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        Logger.debug("=YXCommonShowView handleParam result=" + result);
        return result;
    }

    private JSONObject getNewShowJSON(JSONObject oldJsonObject) {
        JSONObject newJsonObject = null;
        try {
            if (oldJsonObject == null) {
                return null;
            }
            newJsonObject = oldJsonObject;

            // Each YXCommonUtil result feeds the next call: the index array builds the combined
            // array, that is searched by msgType, and the match gives idJsonObject.
            indexArray = YXCommonUtil.getInstance(mContext).statYXTemplateIdIndex();
            combineArray = YXCommonUtil.getInstance(mContext).getCombineJsonObject(indexArray);
            allJsonObject = YXCommonUtil.getInstance(mContext).getJsonObjectByMsgType(combineArray, msgType);
            idJsonObject = YXCommonUtil.getInstance(mContext).getIDJSONObject(allJsonObject);

            JSONObject changedJsonObject = oldJsonObject;
            // Without an id object the message is kept as it is.
            if (idJsonObject != null) {
                changedJsonObject = YXCommonUtil.getInstance(mContext).changNewMSgJson(idJsonObject, oldJsonObject);
            }

            // A null anywhere in the chain throws on these log lines, and the catch below then
            // returns the untransformed message.
            Logger.debug("===getNewShowJSON===" + oldJsonObject.toString());
            Logger.debug("===getNewShowJSON===" + indexArray.toString());
            Logger.debug("===getNewShowJSON===" + combineArray.toString());
            Logger.debug("===getNewShowJSON===" + allJsonObject.toString());
            Logger.debug("===getNewShowJSON===" + idJsonObject.toString());
            Logger.debug("===getNewShowJSON===" + changedJsonObject.toString());
            // 日志全部输出成功后才采用新的JSON
            newJsonObject = changedJsonObject;
        } catch (Exception e) {
        }
        return newJsonObject;
    }

    /**
     * 获取id字段
     *
     * @return String
     */
    private String getIdFromJson() {
        // Returned unchanged when idJsonObject is null or has no "id" key.
        String tmpTemplateId = "000000";
        try {
            if (idJsonObject == null) {
                return tmpTemplateId;
            }

            JSONObject tmpChildJson = idJsonObject;
            try {
                tmpTemplateId = tmpChildJson.getString("id");
            } catch (JSONException e) {
                Logger.error(e.toString());
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        Logger.debug("=YXCommonShowView getIdFromJson=" + tmpTemplateId);
        return tmpTemplateId;
    }

    /**
     * 根据url判断是否跳转
     *
     * @param url
     * @return boolean
     */
    private boolean doIntercept(String url) {
        boolean isIntercept = false;
        // With no interceptor map or a null URL nothing is intercepted and the caller loads the
        // URL itself.
        if (intercepts != null && url != null) {
            for (Map.Entry<String, String> entry : intercepts.entrySet()) {
                String key = entry.getKey().toString();

                // A key matches only through its all-lowercase or all-uppercase form, e.g. key
                // "Tel:" matches "tel:1" and "TEL:1" but not "Tel:1".
                if (url.startsWith(key.toLowerCase())
                        || url.startsWith(key.toUpperCase())) {// 是否拦截
                    isIntercept = true;// 标识地址
                    // 拦截地址
                    String value = entry.getValue().toString();
                    try {
                        // 通过类名，拦截地址
                        Class<?> cls = Class.forName(value);// 初始化、实例化。
                        Object obj = cls.newInstance();
                        Method method = cls.getMethod(INTERCEPT_METHOD_NAME,
                                new Class[]{Object.class});
                        if (null != method) {
                            InterceptContext icptCtx = new InterceptContext();
                            icptCtx.setContext(mContext);
                            icptCtx.setUrl(url);
                            urlMayReload = url;
                            icptCtx.setWebView(mWebView);
                            method.invoke(obj, icptCtx);
                        } else {
                            isIntercept = false;
                        }
                    } catch (Exception e) {
                        Logger.error(e.toString());
                        // Any reflection failure is logged and reported as not intercepted, so
                        // shouldOverrideUrlLoading falls back to loading the URL.
                        isIntercept = false;
                    }
                    // Only the first matching entry is tried.
                    break;
                }
            }
        }
        return isIntercept;
    }

    /**
     * 跳转url
     *
     * @param view
     * @param url  void
     */
    private void load(WebView view, String url) {
        // agentMap's entries go out as extra HTTP request headers, not as the WebView's own
        // user-agent string.
        view.loadUrl(url, agentMap);
    }


    private static final String CCBWEBVIEW_HEADER_USER_AGENT = "CCBWebView-User-Agent";

    /**
     * 获取UserAgent
     *
     * @return String
     */
    private String getWebViewUserAgent() {
        StringBuilder sBuilder = new StringBuilder();
        // Builds slash-separated segments, each followed by "*", including the device release
        // version, and ends with the screen size, e.g. "1080*1920".
        sBuilder.append("CCBWebView/").append("*").append("/");
        sBuilder.append("Android").append("/").append("*").append("/");
        sBuilder.append("Android " + DeviceInfo.releaseVersion).append("/").append("*")
                .append("/");
        sBuilder.append("3.51").append("/").append("*").append("/");
        DisplayMetrics m = new DisplayMetrics();
        // Uses the default display's current metrics, so the size reflects the orientation at the
        // time initWebView runs.
        getWindowManager().getDefaultDisplay().getMetrics(m);
        int realWidth = m.widthPixels;
        int realHeight = m.heightPixels;
        sBuilder.append(realWidth + "*" + realHeight);
        return sBuilder.toString();
    }

}
