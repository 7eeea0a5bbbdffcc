/*
 * A static entry point for the fingerprint support check. It passes the context to
 * FingerprintFacade.isSupported and returns that answer unchanged.
 */
package com.symetor.touchID;

import android.content.Context;

import com.edog.ELibrary;
import com.symetor.touchID.api.FingerprintFacade;

public class TouchIdSupport {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjYx");
    }

    public static boolean isSupported(Context context) {
        return FingerprintFacade.isSupported(context);
    }
}
