/*
 * Forwards analytics events to one static sink set through setSink. With no sink, both track
 * methods drop the event silently, and trackWithCallback never invokes its callback.
 */
package com.symetor.common.listener;

import android.content.Context;

import java.util.HashMap;

/**
 * 全局分析路由器。未设置实现时调用无效果。
 */
public class AnalyticsRouter {

    /**
     * Shared by all callers; the last setSink call wins, and null turns forwarding off.
     */
    private static AnalyticsSink sink;

    public static void setSink(AnalyticsSink s) {
        sink = s;
    }

    /**
     * 发送事件，不等待结果。
     */
    public static void track(Context ctx, String reportType,
            HashMap<String, String> params, HashMap<String, String> extra) {
        if (sink != null) {
            sink.sendEvent(ctx, reportType, params, extra);
        }
    }

    /**
     * 发送事件，带回调。
     */
    public static void trackWithCallback(Context ctx, String reportType,
            HashMap<String, String> params, HashMap<String, String> extra,
            AnalyticsSink.CompletionCallback callback) {
        if (sink != null) {
            sink.sendEventWithCallback(ctx, reportType, params, extra, callback);
        }
    }
}
