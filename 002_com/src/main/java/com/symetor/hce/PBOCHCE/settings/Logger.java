/*
 * Accepts log lines and discards them, because print has an empty body.
 */
package com.symetor.hce.PBOCHCE.settings;

public class Logger {

    // 日志输出已关闭
    public static void print(String line) {
    }
}
