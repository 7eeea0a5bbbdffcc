package com.symetor.config;

import android.content.Context;

public class ConfigReader {

    public static String getConfig(Context context, String key) {
        // Always returns null, so callers must handle a missing value.
        return null;
    }
}
