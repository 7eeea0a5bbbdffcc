package com.symetor.touchID.api;

import android.content.Context;

import com.edog.ELibrary;

/**
 * Engine facade that keeps its own callback, listener and tag and holds a FingerprintAuthBase in
 * impl.
 */
public class SamsungFingerprintAuth implements FingerprintEngine {
    private FingerprintListener callback;
    private Context context;
    private FingerprintAuthBase impl;
    private AuthListener listener;
    private String tag;
    private Vendor vendor;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjU5");
    }

    public SamsungFingerprintAuth(Context context, FingerprintListener callback, AuthListener listener) {
        this.tag = getClass().getSimpleName();
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        // Runs after every field is assigned, so initialize can use the context and both
        // listeners.
        initialize();
    }

    private void initialize() {
    }

    private boolean checkPermission() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean hasEnrolledFingers() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public void startIdentify() {
    }

    public void onFailedAttempt() {
    }

    public void cancel() {
    }
}
