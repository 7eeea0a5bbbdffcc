package com.symetor.touchID.api;

import android.content.Context;

import com.edog.ELibrary;

/**
 * Engine facade that keeps its own callback, listener and tag and holds a FingerprintAuthBase in
 * impl.
 */
public class DefaultFingerprintEngine implements FingerprintEngine {
    private FingerprintListener callback;
    private Context context;
    private FingerprintAuthBase impl;
    private AuthListener listener;
    private String tag;
    private Vendor vendor;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjU5");
    }

    public DefaultFingerprintEngine(Context context, FingerprintListener callback, AuthListener listener) {
        this.tag = getClass().getSimpleName();
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        // Runs after every field is assigned, so initialize can use the context and both
        // listeners.
        initialize();
    }

    /**
     * Picks the first vendor engine that reports the device as supported: Samsung, then Huawei.
     */
    private void initialize() {
        if (!checkPermission()) {
            return;
        }
        FingerprintAuthBase samsung = new com.symetor.touchID.auth.samsung.SamsungFingerprintAuth(context, callback, listener);
        if (samsung.isAvailable()) {
            impl = samsung;
            vendor = Vendor.Samsung;
            return;
        }
        FingerprintAuthBase huawei = new com.symetor.touchID.fingerprint.huawei.HuaweiFingerprintAuth(context, callback, listener);
        if (huawei.isAvailable()) {
            impl = huawei;
            vendor = Vendor.Huawei;
        }
    }

    private boolean checkPermission() {
        return context != null;
    }

    public boolean isAvailable() {
        return impl != null && impl.isAvailable();
    }

    public boolean hasEnrolledFingers() {
        return impl != null && impl.hasEnrolledFingers();
    }

    public boolean isReady() {
        return impl != null && impl.isReady();
    }

    public void startIdentify() {
        if (impl != null) {
            impl.startIdentify();
        } else if (listener != null) {
            listener.onError("本设备不支持指纹识别");
        }
    }

    public void onFailedAttempt() {
        if (impl != null) {
            impl.onFailedAttempt();
        }
    }

    public void cancel() {
        if (impl != null) {
            impl.cancel();
        }
    }
}
