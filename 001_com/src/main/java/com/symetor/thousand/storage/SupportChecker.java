/*
 * Answers a support check with false for every context; the class-load hook calls ELibrary's i1
 * first.
 */
package com.symetor.thousand.storage;

import android.content.Context;

import com.edog.ELibrary;

public class SupportChecker {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjQw");
    }

    public static boolean isSupported(Context context) {
        return false;
    }
}
