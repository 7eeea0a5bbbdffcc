/*
 * Picks one of two string resources by asking SessionManager whether the active connection is
 * mobile or Wi-Fi. Any other active network type, or no connection at all, gets the network-closed
 * message.
 */
package com.symetor.common.listener;

import android.content.Context;

import com.symetor.common.R;

/**
 * 网络状态辅助工具。用于网络异常时返回说明文字。
 */
public class NetworkStatusMessages {

    /**
     * 根据当前网络连接状态返回提示文字。
     *
     * @param context 应用上下文
     * @return 未连接移动网络或WiFi时返回网络关闭提示，否则返回已连接但请检查的提示
     */
    public static String getNetworkErrorMessage(Context context) {
        if (SessionManager.isMobile(context) ||
                SessionManager.isWifi(context)) {
            return context.getResources().getString(
                    R.string.network_connected_but_pls_check);
        } else {
            return context.getResources().getString(
                    R.string.network_closed_pls_check);
        }
    }

}
