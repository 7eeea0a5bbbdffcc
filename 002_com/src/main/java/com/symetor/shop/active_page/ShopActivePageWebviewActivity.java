/*
 * Shows an activity page in a WebView and decides, link by link, whether a tap stays in the page
 * or opens the separate shop client app. onCreate reads the page URL and the info-flow flag from
 * the intent extras, sets up the WebView and installs ShopWebViewClient. For a shop link shaped
 * like an info-flow page, that client checks that the app is installed and passes verifyClient,
 * builds JumpParams holding a nested CCBShopParams, flattens both into maps by reflection,
 * serialises them with Gson, encrypts the JSON and passes it to ShopAppHelper.startShopSplash. If
 * the app is missing or fails the check, showConfirmDialog offers ActivePageLauncher instead.
 */
package com.symetor.shop.active_page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ZoomButtonsController;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.shop.common.IShopChecklistener;
import com.symetor.shop.common.ShopAppHelper;
import com.symetor.shop.common.ShopUtils;
import com.symetor.shop.entity.CCBShopParams;
import com.symetor.shop.entity.JumpParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShopActivePageWebviewActivity extends CcbBaseAct {

    private WebView webView;
    private Context context;

    /**
     * Loaded once in onCreate, taken from the "activePageUrl" extra.
     */
    private String activePageUrl ;
    /**
     * Value of the "isInfow" extra, defaulting to "01" when empty; it is copied into
     * CCBShopParams.isInfow and passed to ActivePageLauncher.
     */
    private String infowFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_active_page_webview);
        super.useDefaultTitle("善融", false, false);
        context = this;
        Button backBtn = (Button) findViewById(R.id.ccb_title_left_btn);
        backBtn.setOnClickListener(new BackClickListener());

        // getExtras() is dereferenced without a null check, so the starting intent must carry
        // extras.
        Bundle bundle = getIntent().getExtras();
        activePageUrl = bundle.getString("activePageUrl");
        infowFlag = bundle.getString("isInfow");
        if(ShopUtils.isEmpty(infowFlag)){
            infowFlag = "01";//默认01
        }

        // initWebView runs before setWebViewClient and loadUrl, so the JavaScript and zoom
        // settings already apply to the first page.
        this.webView = (WebView) findViewById(R.id.ccb_common_webview);
        this.initWebView();

        webView.setWebViewClient(new ShopWebViewClient());
        webView.loadUrl(this.activePageUrl);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        if (this.webView != null) {
            this.webView.getSettings().setJavaScriptEnabled(true); // 是否支持JS

            disableZoomControls();

        }
    }

    /**
     * 返回键监听
     *
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Mirrors onKeyDown: the title-bar button steps back through WebView history while
            // there is any, and only then closes the activity.
            if (ShopActivePageWebviewActivity.this.webView.canGoBack()) {
                ShopActivePageWebviewActivity.this.webView.goBack();
            } else {
                ShopActivePageWebviewActivity.this.finish();
            }
        }
    }

    private class ShopWebViewClient extends WebViewClient {
        /**
         * Time of the last accepted info-flow tap in milliseconds, kept per client instance and
         * starting at 0, so the first tap always passes.
         */
        private long lastClickTime;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Logger.debug("ShopActivePageWebviewActivity url : " + url);
            // 判断url，是否能够跳转shop
            int valuesIndex = url.indexOf("_");
            // For example, a shop URL ending "item_12.jhtml" finds both an underscore and
            // ".jhtml", so it takes the info-flow path; a shop URL lacking either one is loaded in
            // the WebView.
            int htmlIndex = url.lastIndexOf(".jhtml");
            // URLs that ShopUtils.isShopUrl rejects are loaded in the WebView itself.
            if(!ShopUtils.isShopUrl(url)){
                view.loadUrl(url);
                return false;
            }
            if(valuesIndex != -1 && htmlIndex != -1 && valuesIndex != htmlIndex){//标准信息流
                // A repeat tap within 1000 ms is swallowed by returning true, so a double tap
                // cannot launch twice; with lastClickTime 5000 and now 5600 the gap is 600, below
                // 1000, so it is ignored.
                if ((System.currentTimeMillis() - lastClickTime) < 1000) {
                    // 重复点击
                    return true;
                }
                // Recorded only after the repeat check passes, so the window is measured from the
                // last accepted tap.
                lastClickTime = System.currentTimeMillis();
                if (ShopAppHelper.isAppInstalled(mContext, "com.symetor.shop.view")) {// 是否安装善融客户端
                    // The same SafeManager verifies the installed app here and later encrypts the
                    // jump parameters.
                    final CCB.NETBANK.SAFE.SafeManager safeManager = new CCB.NETBANK.SAFE.SafeManager(mContext);
                    IShopChecklistener listener = new IShopChecklistener() {
                        @Override
                        public void onFailed() {
                        }
                    };
                    // 掌银对善融客户端签名校验
                    boolean isCheckFinished = safeManager.verifyClient("com.symetor.shop.view".getBytes(), "h0nmrBduyWcQu5jZbESYpg==".getBytes(), ShopActivePageWebviewActivity.this);
                    // Jump parameters are built only when verifyClient returns true; otherwise the
                    // user is asked to download a new client.
                    if (isCheckFinished) {
                        JumpParams pparams = new JumpParams();
                        pparams.desapp = "com.symetor.shop.view";
                        String srcApp = "com.brinolin.main";
                        pparams.srcapp = srcApp;
                        Date date = new Date();
                        // jumptime is the current epoch time in milliseconds as a decimal string
                        // and validtime is the fixed string "100"; both travel inside the
                        // encrypted payload.
                        pparams.jumptime = date.getTime()+"";
                        String validTime = "100";
                        pparams.validtime = validTime;
                        CcbApplication mapp = CcbApplication.jsonResults();
                        CCBShopParams shopParams = new CCBShopParams();
                        shopParams.targetUrl = url;
                        shopParams.isInfow = infowFlag;
                        // 用户信息传递
                        if(CcbApplication.loginModule()){
                            shopParams.sourceEuserId = mapp.getUserInfo("USERID");
                            shopParams.sourceCustname = mapp.getUserInfo("USERNAME");
                            shopParams.loginType = "3";
                            shopParams.sourcePaperkind = mapp.getUserInfo("CARD_TYPE");
                            shopParams.sourcePaperid = mapp.getUserInfo("CARD_ID");
                            shopParams.mobile = mapp.getUserInfo("MOBILENO");
                        }
                        pparams.para = shopParams;

                        // Stays empty if encryption throws SendTimeoutException, and that empty
                        // string is still passed to startShopSplash.
                        String result = "";
                        try {
                            Map<String, Object> rootMap = new HashMap<String, Object>();
                            Map<String, Object> paraMap = null;
                            Class<?> type = pparams.getClass();
                            // Each declared field of JumpParams goes into rootMap under its own
                            // name: the field typed CCBShopParams becomes a nested map of its
                            // fields, and every other field is stored as its String value.
                            Field[] fields = type.getDeclaredFields();
                            for (Field field : fields) {
                                if (field.getType() == CCBShopParams.class) {
                                    paraMap = new HashMap<String, Object>();
                                    Class<?> paraType = pparams.para.getClass();
                                    Field[] paraFields = paraType.getDeclaredFields();
                                    for (Field paraField : paraFields) {
                                        String filedName = paraField.getName();
                                        String filedValue = "";
                                        try {
                                            Field declaredField = paraType.getDeclaredField(filedName);
                                            // A value that cannot be read or cast to String lands
                                            // in the catch below and is stored as an empty string,
                                            // so one bad field does not abort the map.
                                            filedValue = (String) declaredField.get(pparams.para);
                                        } catch (Exception e) {
                                            filedValue = "";
                                            e.printStackTrace();
                                        }
                                        paraMap.put(filedName, filedValue);
                                    }
                                    rootMap.put(field.getName(), paraMap);
                                } else {
                                    String filedName = field.getName();
                                    String filedValue = "";
                                    try {
                                        Field declaredField = type.getDeclaredField(filedName);
                                        filedValue = (String) declaredField.get(pparams);
                                    } catch (Exception e) {
                                        filedValue = "";
                                        e.printStackTrace();
                                    }
                                    rootMap.put(filedName, filedValue);
                                }
                            }
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            String jumpParams = gson.toJson(rootMap);
                            String sessionId = "DYNAMIC";
                            // The JSON bytes are encrypted under the "DYNAMIC" session id and the
                            // shop package name; the returned string becomes the app's "param"
                            // extra.
                            result = safeManager.encryptAes(sessionId, "com.symetor.shop.view", jumpParams.getBytes());
                            Logger.debug("手机银行跳转参数加密后：： " + result.toString());
                        } catch (CCB.NETBANK.SAFE.SafeManager.SendTimeoutException e) {
                            e.printStackTrace();
                            Logger.error("手机银行跳转善融参数加密失败");
                        }

                        // The listener passed here has an empty onFailed, so a failed start is
                        // only logged inside ShopAppHelper.
                        ShopAppHelper.startShopSplash(context, result, listener);
                    } else {
                        showConfirmDialog("您的善融商城客户端有安全风险，是否下载最新官方客户端？(安装前请手动卸载原善融客户端)");
                    }
                }else{ // 没有安装善融客户端
                    showConfirmDialog("未发现善融商城客户端，是否下载安装？");
                }
            }else{
                // 直接在WebView中打开
                view.loadUrl(url);
                return false;
            }

            // True tells the WebView not to load the URL itself, because the tap was handled by
            // launching the app, showing a dialog or being ignored as a repeat.
            return true; // 没有加载到WebView中，就一直返回true

        }
    }

    /**
     * 提示是否下载最新客户端
     * @param promptContent 提示内容
     */
    private void showConfirmDialog(String promptContent) {
        Resources res = ShopActivePageWebviewActivity.this.getResources();
        DialogUtil.DialogButtonListener noListener = new DialogUtil.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        };
        // Confirming runs ActivePageLauncher with the current info-flow flag; if it reports
        // failure, the shop app is started with an empty parameter string.
        DialogUtil.DialogButtonListener yesListener = new DialogUtil.DialogButtonListener() {
            @Override
            public void onDialogButtonClicked(Dialog dialog) {
                dialog.dismiss();
                // 下载最新客户端
                ActivePageLauncher activePageLauncher = new ActivePageLauncher(context, infowFlag);
                activePageLauncher.launch(new IShopChecklistener() {
                    @Override
                    public void onFailed() {
                        // 直接拉起善融
                        String result = "";
                        ShopAppHelper.startShopSplash(context, result, null);
                    }
                });

            }
        };
        // The warning icon comes from the main module's drawables while the button labels come
        // from the common module's strings.
        DialogUtil.showDialog(getParent(), true, null, getResources().getDrawable(com.brinolin.main.R.drawable.warn), promptContent, res.getString(R.string.shop_dialog_cancel),
                noListener, res.getString(R.string.shop_dialog_confirm), yesListener);
    }

    /**
     * 禁止WebView默认显示的缩放控件
     */
    @SuppressLint("NewApi")
    private void disableZoomControls() {

        // Zoom itself stays enabled so pinch still works; only the on-screen buttons are hidden
        // below.
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);

        // The Runnable is called directly rather than posted, so the setting is applied
        // synchronously inside onCreate.
        if (Build.VERSION.SDK_INT >= 11) {
            // 在API 11以上，才能使用setDisplayZoomControls(false)方法禁用系统提供的缩放控件
            Runnable runnable = new Runnable() {

                @Override
                public void run() {

                    try {
                        ShopActivePageWebviewActivity.this.webView.getSettings().setDisplayZoomControls(false);
                    } catch (Exception exc) {

                        Logger.error("ShopActivePageWebviewActivity" + exc.toString());
                    }
                }
            };
            runnable.run();

        } else {

            // Older releases reach the WebView's ZoomButtonsController by reflection; if the
            // lookup fails the controller stays null and the second try logs the resulting
            // exception.
            ZoomButtonsController zoomButtonsController = null;
            try {
                Class<?> webViewCls = ShopActivePageWebviewActivity.this.webView.getClass();
                Method method = webViewCls.getMethod("getZoomButtonsController");
                zoomButtonsController = (ZoomButtonsController) method.invoke(ShopActivePageWebviewActivity.this.webView);

            } catch (IllegalArgumentException iae) {
                Logger.error("ShopActivePageWebviewActivity" + iae.toString());
            } catch (IllegalAccessException iae) {
                Logger.error("ShopActivePageWebviewActivity" + iae.toString());
            } catch (InvocationTargetException ite) {
                Logger.error("ShopActivePageWebviewActivity" + ite.toString());
            } catch (NoSuchMethodException nsme) {
                Logger.error("ShopActivePageWebviewActivity" + nsme.toString());
            }

            try {
                zoomButtonsController.getContainer().setVisibility(View.GONE);
            } catch (Exception exc) {
                Logger.error("ShopActivePageWebviewActivity" + exc.toString());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps back through WebView history and consumes the event; with no history
        // left, default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
