/*
 * Sends each log line to the LogSink set last; lines are dropped while none is set.
 */
package com.symetor.common.listener;

/**
 * 日志输出路由器。由外部配置的输出通道分发，未配置时忽略。
 */
public class LogRouter {

    private static LogSink sink;

    public static void setSink(LogSink s) {
        sink = s;
    }

    /** 日志输出入口 */
    public static void log(String line) {
        if (sink != null) {
            sink.log(line);
        }
    }
}
