/*
 * Static logging helpers that take a tag and a message. Both bodies are empty, so calls produce no
 * output.
 */
package com.symetor.touchID.api;

import com.edog.ELibrary;

public class AuthLogger {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjYw");
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }
}
