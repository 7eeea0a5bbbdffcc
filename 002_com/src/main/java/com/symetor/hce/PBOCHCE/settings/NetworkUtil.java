/*
 * Reports the connection kind for a context: 1 when Wi-Fi is connected or connecting, otherwise 2
 * when mobile data is, otherwise 0.
 */
package com.symetor.hce.PBOCHCE.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 判断网络是否连接， 没网络则返回0， 有wifi则返回1 ，有移动网络则返回2.
     * */
    public static int getNetworkType(Context context) {
        int ret = 0;

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, so a device with both links up returns 1.
        NetworkInfo.State networkState = connMgr.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();

        if (networkState == NetworkInfo.State.CONNECTED
                || networkState == NetworkInfo.State.CONNECTING) {
            ret = 1;
        } else {
            NetworkInfo mobileInfo = connMgr.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            // A null mobile NetworkInfo leaves the state null, so the result stays 0.
            networkState = mobileInfo != null ? mobileInfo.getState() : null;
            if (networkState == NetworkInfo.State.CONNECTED
                    || networkState == NetworkInfo.State.CONNECTING) {
                ret = 2;
            }
        }
        return ret;
    }
}
