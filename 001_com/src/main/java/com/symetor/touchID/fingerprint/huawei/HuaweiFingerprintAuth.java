/*
 * A Huawei fingerprint engine built on FingerprintAuthBase around HwFingerprintAuth. isAvailable,
 * hasEnrolledFingers and isReady all return false, and getVendor returns null. The identify,
 * cancel and error-handling methods do nothing, so no check ever reports this engine as usable.
 */
package com.symetor.touchID.fingerprint.huawei;

import android.content.Context;
import android.util.SparseArray;

import com.symetor.touchID.api.AuthListener;
import com.symetor.touchID.api.FingerprintAuthBase;
import com.symetor.touchID.api.FingerprintListener;
import com.symetor.touchID.api.Vendor;
import com.edog.ELibrary;
import com.huawei.securitymgr.HwFingerprintAuth;

public class HuaweiFingerprintAuth extends FingerprintAuthBase {
    private HwFingerprintAuth huaweiAuth;
    private HwFingerprintAuth.IdentifyListener identifyListener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjU0");
    }

    /**
     * Package-level accessors for handler, tag and handleAuthError let other classes in this
     * package reach members they cannot see directly.
     */
    static FingerprintAuthBase.UiHandler handlerOf(HuaweiFingerprintAuth auth) {
        return auth.handler;
    }

    static void handleAuthError(HuaweiFingerprintAuth auth) {
        auth.handleAuthError();
    }

    static String tagOf(HuaweiFingerprintAuth auth) {
        return auth.tag;
    }

    public HuaweiFingerprintAuth(Context context, FingerprintListener callback, AuthListener listener) {
        super(context, callback, listener);
        // This assignment runs after super() returns, so the null replaces anything init assigned
        // to huaweiAuth during the base constructor.
        this.huaweiAuth = null;
        // The anonymous IdentifyListener has empty onStatus and onResult bodies, so Huawei status
        // and result callbacks are ignored.
        this.identifyListener = new HwFingerprintAuth.IdentifyListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM3NjUz");
            }

            @Override
            public void onStatus(int errorCode, int handlingSuggestion, int vendorErrorCode) {
            }

            @Override
            public void onResult(int authResult, int fingerId, int authType, int retryTimes) {
            }
        };
    }

    @Override
    protected Vendor getVendor() {
        // Returns null, not a Vendor constant, so any caller reading this engine's vendor must
        // handle null.
        return null;
    }

    @Override
    protected void init() {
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

    private boolean initFingerprint() throws Exception {
        return false;
    }

    private boolean checkSupported() {
        return false;
    }

    public void startIdentify() {
    }

    private void startAuth() throws Exception {
    }

    private void cancelAuth() {
    }

    private SparseArray buildResult() throws Exception {
        return null;
    }

    private int getErrorCode() {
        return 0;
    }

    public void onFailedAttempt() {
    }

    public void cancel() {
    }

    private void handleAuthError() {
    }
}
