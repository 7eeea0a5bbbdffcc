package com.symetor.touchID.auth.samsung;

import android.content.Context;
import android.util.SparseArray;

import com.symetor.touchID.api.AuthListener;
import com.symetor.touchID.api.FingerprintAuthBase;
import com.symetor.touchID.api.FingerprintListener;
import com.symetor.touchID.api.Vendor;
import com.edog.ELibrary;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

/**
 * 使用三星版指纹库的校验实现。
 */
public class SamsungFingerprintAuth extends FingerprintAuthBase {

    static {
        // This static block runs once, when the class is first loaded, before any constructor or
        // static member of this class is used.
        ELibrary.getLibrary().i1("MjY4NDM3NjU2");
    }

    /**
     * Spass and SpassFingerprint come from the Samsung Pass SDK and are held for the life of this
     * object.
     */
    private Spass spass;
    private SpassFingerprint spassFingerprint;

    /**
     * This starts false, so a new instance begins in the not-listening state.
     */
    private boolean listening = false;

    /**
     * The context and both listeners go straight to FingerprintAuthBase, which owns them.
     */
    public SamsungFingerprintAuth(final Context context, final FingerprintListener listener,
            final AuthListener authListener) {
        super(context, listener, authListener);
    }

    public boolean isAvailable() {
        return false;
    }
    
    @Override
    protected Vendor getVendor() {
        return null;
    }

    public boolean hasEnrolledFingers() {
        return false;
    }

    @Override
    protected void init() {
    }

    private boolean verifyIdentity() throws Exception {
        return false;
    }

    private boolean hasSensor() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public void startIdentify() {
    }

    private void initSpass() throws Exception {
    }

    private void releaseListener() {
    }

    private SparseArray readResults() throws Exception {
        return null;
    }

    private int getRetryCount() {
        return 0;
    }

    public void onFailedAttempt() {
    }

    public void cancel() {
    }

    /**
     * This listener is created with each instance, so every SamsungFingerprintAuth has its own.
     */
    private SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {

        static {
            ELibrary.getLibrary().i1("MjY4NDM3NjU1");
        }

        @Override
        public void onFinished(int eventStatus) {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onStarted() {
        }
    };

}
