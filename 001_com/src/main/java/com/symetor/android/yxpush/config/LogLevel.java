package com.symetor.android.yxpush.config;

/**
 * Declared from least to most severe. The ordinal order allows threshold checks such as
 * level.ordinal() >= WARN.ordinal().
 */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT
}
