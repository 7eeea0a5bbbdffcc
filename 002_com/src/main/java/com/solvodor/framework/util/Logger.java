package com.solvodor.framework.util;

/**
 * 日志工具，按级别输出到 android.util.Log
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
     * Messages below this level are dropped.
     */
    final private static LogLevel level = LogLevel.DEBUG;

    public static void verbose(String tag, String msg) {
        print(LogLevel.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(LogLevel.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        print(LogLevel.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        print(LogLevel.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        print(LogLevel.INFO, tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        print(LogLevel.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        print(LogLevel.WARN, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        print(LogLevel.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(LogLevel.ERROR, tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void exception(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    private static void print(LogLevel lv, String tag, String msg, Throwable tr) {
        if (lv.value < level.value) {
            return;
        }
        String text = msg == null ? "null" : msg;
        if (tr != null) {
            text = text + '\n' + android.util.Log.getStackTraceString(tr);
        }
        android.util.Log.println(lv.value, tag == null ? "Logger" : tag, text);
    }

}
