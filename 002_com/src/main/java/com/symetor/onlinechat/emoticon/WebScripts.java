package com.symetor.onlinechat.emoticon;

import android.os.Handler;
import android.webkit.WebView;

/**
 * 聊天网页中的脚本
 */
public class WebScripts {

    /** 打开指定渠道的会话 */
    public static void runScript(WebView webView, Handler handler, String channels) {
        WebBridge.call(webView, handler, "openChat", channels);
    }
}
