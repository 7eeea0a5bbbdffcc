package com.symetor.mbs.i_share_core.nt.android.picture;

/**
 * 日志工具，各输出方法均为空实现
 */
public abstract class Logger {

    private enum LogLevel {
        VERBOSE(android.util.Log.VERBOSE), DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO), WARN(
                android.util.Log.WARN), ERROR(android.util.Log.ERROR), ASSERT(android.util.Log.ASSERT);

        private final int value;

        private LogLevel(int value) {
            this.value = value;
        }

    }

    /**
     * This level is never consulted; every method below discards its arguments.
     */
    final private static LogLevel level = LogLevel.DEBUG;

    /**
     * All output methods are empty, so calls compile but log nothing.
     */
    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }

    public static void error(String tag, String msg, Throwable tr) {
    }

    public static void warn(String tag, String msg, Throwable tr) {
    }

}
