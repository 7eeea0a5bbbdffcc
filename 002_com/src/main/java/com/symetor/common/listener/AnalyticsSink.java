package com.symetor.common.listener;

import android.content.Context;

import java.util.HashMap;

/**
 * 数据收集的输入接口。
 */
public interface AnalyticsSink {

    /** 事件数据处理完毕后的回调 */
    interface CompletionCallback {
        /**
         * Called once the sink has finished handling the event.
         */
        void onComplete();
    }

    /**
     * 发送收集的事件（不等待）。
     *
     * @param ctx        应用上下文
     * @param reportType 事件类型
     * @param params     事件参数
     * @param extra      附加数据
     */
    void sendEvent(Context ctx, String reportType,
            HashMap<String, String> params, HashMap<String, String> extra);

    /**
     * 发送收集的事件，带回调。
     *
     * @param ctx        应用上下文
     * @param reportType 事件类型
     * @param params     事件参数
     * @param extra      附加数据
     * @param callback   完成回调
     */
    void sendEventWithCallback(Context ctx, String reportType,
            HashMap<String, String> params, HashMap<String, String> extra,
            CompletionCallback callback);
}
