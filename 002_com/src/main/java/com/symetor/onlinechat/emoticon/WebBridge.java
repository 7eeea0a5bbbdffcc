package com.symetor.onlinechat.emoticon;

import android.os.Handler;
import android.webkit.WebView;

/**
 * 向聊天网页发送数据：在主线程调用网页中的脚本函数
 */
public class WebBridge {

    /** 通知网页一个请求（JSON文本） */
    public static void notifyPage(WebView webView, Handler handler, String json) {
        call(webView, handler, "onNativeRequest", json);
    }

    /** 发送消息，网页处理后回调发送结果 */
    public static void evaluateWithCallback(WebView webView, Handler handler, String content, String messageId) {
        call(webView, handler, "sendMessageWithCallback", content, messageId);
    }

    /** 发送消息 */
    public static void evaluate(WebView webView, Handler handler, String content, String messageId) {
        call(webView, handler, "sendMessage", content, messageId);
    }

    static void call(final WebView webView, Handler handler, String function, String... args) {
        if (webView == null || handler == null) {
            return;
        }
        StringBuilder script = new StringBuilder("javascript:").append(function).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(",");
            }
            script.append("'").append(escape(args[i])).append("'");
        }
        script.append(")");
        final String url = script.toString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
    }
}
