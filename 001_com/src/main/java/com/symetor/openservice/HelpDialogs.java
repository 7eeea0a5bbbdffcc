/*
 * Exposes a static showServiceDialog entry point that takes a Context; loading the class passes a
 * fixed string to the library's i1 method.
 */
package com.symetor.openservice;

import android.content.Context;

import com.edog.ELibrary;

public class HelpDialogs {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MzQ5");
    }

    public static void showServiceDialog(Context parent) {}

}
