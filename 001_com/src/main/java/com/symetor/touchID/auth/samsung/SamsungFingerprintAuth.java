/*
 * Runs fingerprint identification through the Spass SDK. init builds a Spass and, only when the
 * device reports the fingerprint feature, a SpassFingerprint; any exception resets both to null.
 * isAvailable, hasEnrolledFingers and isReady all first require a non-null spassFingerprint.
 * startIdentify starts one request and sets listening, identifyListener clears it when the request
 * finishes and maps the status onto callback, and cancel stops a running request.
 */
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
        ELibrary.getLibrary().i1("MjY4NDM3NjU2");
    }

    private Spass spass;
    private SpassFingerprint spassFingerprint;

    /**
     * True from a successful startIdentify until onFinished or cancel, and it stops a second
     * request from starting while one runs.
     */
    private boolean listening = false;

    public SamsungFingerprintAuth(final Context context, final FingerprintListener listener,
            final AuthListener authListener) {
        super(context, listener, authListener);
    }

    public boolean isAvailable() {
        return hasSensor();
    }
    
    @Override
    protected Vendor getVendor() {
        return Vendor.Samsung;
    }

    public boolean hasEnrolledFingers() {
        // The short-circuit keeps hasRegisteredFinger from being called when no SpassFingerprint
        // exists.
        return hasSensor() && spassFingerprint.hasRegisteredFinger();
    }

    @Override
    protected void init() {
        try {
            // Any exception here, whether from creating Spass or from initialize, leaves both
            // fields null so hasSensor reports false.
            initSpass();
        } catch (Exception e) {
            // not a Samsung fingerprint device
            spass = null;
            spassFingerprint = null;
        }
    }

    private boolean verifyIdentity() throws Exception {
        return false;
    }

    private boolean hasSensor() {
        return spassFingerprint != null;
    }

    public boolean isReady() {
        // False while a request is running, even when fingers are enrolled.
        return hasEnrolledFingers() && !listening;
    }

    public void startIdentify() {
        // Checked first, so a device without a sensor also gets the message asking the user to
        // enroll a fingerprint in system settings.
        if (!hasEnrolledFingers()) {
            if (listener != null) {
                listener.onError("请先前往系统设置页面录入指纹");
            }
            return;
        }
        // A repeat call during a running request does nothing, so onFailedAttempt cannot start a
        // second one.
        if (listening) {
            return;
        }
        try {
            // listening is set only after startIdentify returns; if it throws, the flag stays
            // false and the exception message goes to listener.
            spassFingerprint.startIdentify(identifyListener);
            listening = true;
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    private void initSpass() throws Exception {
        spass = new Spass();
        spass.initialize(context);
        // When the feature is off, spassFingerprint stays null without any exception, and
        // hasSensor is false.
        if (spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT)) {
            spassFingerprint = new SpassFingerprint(context);
        }
    }

    private void releaseListener() {
    }

    private SparseArray readResults() throws Exception {
        return null;
    }

    private int getRetryCount() {
        return 0;
    }

    /**
     * An identify request ends with its result: after an unknown finger the sensor listens again.
     */
    public void onFailedAttempt() {
        // Goes through every startIdentify check, so with no enrolled fingers this reports the
        // enroll error instead.
        startIdentify();
    }

    public void cancel() {
        // The flag is cleared before cancelIdentify, so it reads false even when that call throws
        // IllegalStateException.
        if (listening) {
            listening = false;
            try {
                spassFingerprint.cancelIdentify();
            } catch (IllegalStateException e) {
                // the request had ended already
            }
        }
    }

    private SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {

        static {
            ELibrary.getLibrary().i1("MjY4NDM3NjU1");
        }

        @Override
        public void onFinished(int eventStatus) {
            // Cleared before the null check, so a new startIdentify can run even when no callback
            // is set.
            listening = false;
            if (callback == null) {
                return;
            }
            if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_SUCCESS) {
                // Only success also notifies listener; failure, user cancel and fallback reach
                // callback alone.
                callback.onSuccess();
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (eventStatus == SpassFingerprint.STATUS_AUTHENTIFICATION_FAILED) {
                callback.onFailure();
            } else if (eventStatus == SpassFingerprint.STATUS_USER_CANCELLED) {
                callback.onCancel();
            } else {
                // Every status other than the three checked above ends here.
                callback.onFallback();
            }
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onStarted() {
        }
    };

}
