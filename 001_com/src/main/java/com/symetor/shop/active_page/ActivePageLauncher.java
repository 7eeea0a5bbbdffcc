/*
 * Fetches a shop page URL from the backend and opens it in ShopActivePageWebviewActivity, or
 * fetches an APK download URL and opens it in a browser. requestActivePage first looks for an app
 * id saved in ShopPreferences. If there is none, it posts a global info request, stores the
 * returned appId, and then requests the active page URL. Each network step reports through an
 * IRequestListener, and each failure on the active page path ends in one network error dialog.
 * infoType is sent with every request and also chooses how openActivePage launches the page.
 */
package com.symetor.shop.active_page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.symetor.base.AnimPresets;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.shop.common.IShopChecklistener;
import com.symetor.shop.common.ShopPreferences;
import com.symetor.shop.common.ToastUtil;
import com.symetor.shop.common.network.IRequestListener;
import com.symetor.shop.common.network.ShopHttpClient;
import com.symetor.shop.common.network.ShopResponseHandler;
import com.symetor.shop.entity.GlobalInfo;
import com.symetor.shop.entity.ShopActiveUrl;
import com.symetor.shop.entity.ShopApkDownloadUrl;
import com.symetor.shop.params.GetGlobalInfoParams;
import com.symetor.shop.params.GetShopActivePageUrlParams;
import com.symetor.shop.params.GetShopApkDownloadUrlParams;
import com.brinolin.main.R;
import com.edog.ELibrary;

import org.apache.http.Header;

public class ActivePageLauncher {
    /**
     * Used as the log prefix in openActivePage; the static block below sets it when the class
     * loads.
     */
    private static String TAG;
    private int activeUrlRetryCount = 0;
    private int apkRetryCount = 0;
    /**
     * The application context backs the HTTP client, preferences, dialogs, toasts and the browser
     * launch; the caller's context field is used only to start the page activity.
     */
    private Context appContext = CcbApplication.jsonResults().appContext;
    private Context context;
    private int globalInfoRetryCount = 0;
    private ShopHttpClient httpClient;
    /**
     * Replaced by the constructor value. Only "01" and "02" make openActivePage launch anything;
     * any other value makes it return without action or message.
     */
    private String infoType = "01";

    static {
        TAG = "ShopActivePageUtils";
    }

    public ActivePageLauncher(Context context, String infoType0) {
        this.context = context;
        this.httpClient = ShopHttpClient.getInstance(this.appContext);
        this.infoType = infoType0;
        Logger.debug("\u60a6\u751f\u6d3b-\u5584\u878d" + infoType0);
    }

    public void requestActivePage() {
        // An empty default means a missing key and a stored empty string are treated alike and
        // both trigger the global info request first.
        String appId = new ShopPreferences(this.appContext).getString("appId", "");
        // The same listener serves both branches, so a found URL always ends in openActivePage and
        // a failure ends in the error dialog.
        final IRequestListener listener = new IRequestListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3NTIy");
            }

            @Override
            public void requestSuccess(String response) {
                openActivePage(response);
            }

            @Override
            public void failure() {
                onNetworkError("");
            }
        };
        if (appId != null && !appId.equals("")) {
            requestActivePageUrl(listener);
        } else {
            Logger.debug("\u8bf7\u6c42appid:" + this.infoType);
            requestGlobalInfo(new IRequestListener() {
                static {
                    ELibrary.getLibrary().i1("MjY4NDM3NTIz");
                }

                // the app id is kept: the active page comes next
                @Override
                public void requestSuccess(String response) {
                    // The appId passed in as response is not forwarded; only the follow-up request
                    // is made.
                    requestActivePageUrl(listener);
                }

                @Override
                public void failure() {
                    onNetworkError("");
                }
            });
        }
    }

    /**
     * Every failure path in this class passes an empty string, and the dialog text is always the
     * same fixed resource string.
     */
    protected void onNetworkError(String errorMessage) {
        showNetworkError();
    }

    private void showNetworkError() {
        DialogUtil.showMessage(this.appContext, this.appContext.getResources().getString(R.string.network_connected_but_pls_check));
    }

    /**
     * A null url is reported with a toast and not treated as a network error. For example, an OK
     * response with no data reaches here as null and shows the toast.
     */
    public void openActivePage(String url) {
        if (this.context == null || url == null) {
            Logger.debug(TAG + "context " + (this.context == null ? "is null" : "is not null") + "url " + (url == null ? "is null" : "is not null"));
            ToastUtil.show(this.appContext, "\u6d3b\u52a8\u9875url\u4e0d\u5408\u6cd5");
        } else if ("01".equals(this.infoType)) {
            Intent intent = new Intent(this.context, ShopActivePageWebviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activePageUrl", url);
            bundle.putString("isInfow", this.infoType);
            intent.putExtras(bundle);
            intent.putExtra("isShowDrawer", false);
            // The cast requires context to be an Activity. getParent is non-null only for an
            // embedded child activity, so the page opens in place only when already hosted inside
            // CategoryActivity.
            if ((Object) ((Activity) this.context).getParent() instanceof CategoryActivity) {
                this.context.startActivity(intent);
            } else {
                // Outside CategoryActivity, the intent is handed over through a static field, and
                // CategoryActivity is started with null extras and a slide-in animation.
                CategoryActivity.launchIntent = intent;
                MainActivity.getInstance().startActivityWithAnimation(CategoryActivity.class, null, AnimPresets.slideInAnim);
            }
        } else if ("02".equals(this.infoType)) {
            Intent intent = new Intent(this.context, ShopActivePageWebviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activePageUrl", url);
            bundle.putString("isInfow", this.infoType);
            intent.putExtras(bundle);
            ((Activity) this.context).startActivity(intent);
        }
    }

    /**
     * Sends the OS release, device type "1", and a blank pixel size and update time. Success
     * requires a non-empty appId.
     */
    private void requestGlobalInfo(final IRequestListener listener) {
        GetGlobalInfoParams globalParams = new GetGlobalInfoParams();
        globalParams.osVersion = Build.VERSION.RELEASE;
        globalParams.deviceType = "1";
        globalParams.devicePix = "";
        globalParams.excUpdateTime = "";
        Dialog progressDialog = DialogUtil.createLoadingDialog(this.appContext);
        this.httpClient.post(globalParams, new ShopResponseHandler<GlobalInfo>(this.appContext) {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3NTI1");
            }

            @Override
            public void processResponseOkData() {
                String appId = responseData == null ? null : responseData.appId;
                if (appId == null || appId.equals("")) {
                    listener.failure();
                } else {
                    // Saved under the same "appId" key that requestActivePage reads, so later
                    // launches skip this request.
                    new ShopPreferences(appContext).putString("appId", appId);
                    listener.requestSuccess(appId);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.failure();
            }
        });
    }

    /**
     * Unlike the other two requests, a missing or empty URL is passed through as success, and
     * openActivePage deals with it.
     */
    private void requestActivePageUrl(final IRequestListener listener) {
        GetShopActivePageUrlParams loginParams = new GetShopActivePageUrlParams();
        loginParams.isInfow = this.infoType;
        Dialog progressDialog = DialogUtil.createLoadingDialog(this.appContext);
        Logger.debug(this.infoType + "\u8bf7\u6c42\u5f15\u6d41\u9875");
        this.httpClient.post(loginParams, new ShopResponseHandler<ShopActiveUrl>(this.appContext) {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3NTI2");
            }

            @Override
            public void processResponseOkData() {
                listener.requestSuccess(responseData == null ? null : responseData.activePageUrl);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.failure();
            }
        });
    }

    /**
     * A null response body or an empty apkDownloadUrl goes to failure, so requestSuccess only ever
     * receives a non-empty string.
     */
    public void requestApkDownloadUrl(final IRequestListener listener) {
        GetShopApkDownloadUrlParams apkParams = new GetShopApkDownloadUrlParams();
        apkParams.isInfow = this.infoType;
        Dialog progressDialog = DialogUtil.createLoadingDialog(this.appContext);
        this.httpClient.post(apkParams, new ShopResponseHandler<ShopApkDownloadUrl>(this.appContext) {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3NTI3");
            }

            @Override
            public void processResponseOkData() {
                String url = responseData == null ? null : responseData.apkDownloadUrl;
                if (url == null || url.equals("")) {
                    listener.failure();
                } else {
                    listener.requestSuccess(url);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.failure();
            }
        });
    }

    /**
     * 请求最新善融客户端的下载地址并在浏览器中打开；请求失败时回调 listener.onFailed()。
     */
    public void launch(final IShopChecklistener listener) {
        requestApkDownloadUrl(new IRequestListener() {
            @Override
            public void requestSuccess(String response) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                // The activity is started from the application context and not from an Activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }

            @Override
            public void failure() {
                // A null listener is accepted; the failure is then silent.
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }
}
