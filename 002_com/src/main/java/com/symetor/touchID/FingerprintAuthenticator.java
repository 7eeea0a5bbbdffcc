/*
 * Drives a fingerprint prompt through two fingerprint libraries, Spass/SpassFingerprint and
 * HwFingerprintAuth, behind one modal dialog. Callers probe support with isAvailable or one of the
 * two check methods, then start either startSamsungFlow or startHuaweiFlow. The Spass branch
 * requests identification directly through spassListener. The HwFingerprintAuth branch runs on a
 * HuaweiListenerThread, passes huaweiListener to startIdentify and posts status codes to the
 * HuaweiStatusHandler. Those helper classes reach the dialog's status text, the flags active,
 * stopRequested and identifying, and the attempt and retry counters through the package-level
 * static accessors; stop() tears down the dialog and both sessions.
 */
package com.symetor.touchID;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogLayoutParams;
import com.huawei.securitymgr.HwFingerprintAuth;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.brinolin.main.R;

public class FingerprintAuthenticator {

    /**
     * Only stores the context and callback; no fingerprint library is opened until isAvailable, a
     * check method or a flow start is called.
     */
    public FingerprintAuthenticator(Context context, FingerprintCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // 供回调类访问内部状态的方法
    static TextView statusTextOf(FingerprintAuthenticator authenticator) {
        // Returns null until showDialog has created the dialog, because statusText is assigned
        // only in createDialog.
        return authenticator.statusText;
    }

    /**
     * The setter-style accessors return the value they store, so a caller can assign and test in
     * one expression.
     */
    static Thread setListenerThread(FingerprintAuthenticator authenticator, Thread thread) {
        authenticator.listenerThread = thread;
        return thread;
    }

    static boolean setActive(FingerprintAuthenticator authenticator, boolean active) {
        authenticator.active = active;
        return active;
    }

    static FingerprintCallback callbackOf(FingerprintAuthenticator authenticator) {
        return authenticator.callback;
    }

    static boolean setIdentifying(FingerprintAuthenticator authenticator, boolean identifying) {
        authenticator.identifying = identifying;
        return identifying;
    }

    static Context contextOf(FingerprintAuthenticator authenticator) {
        return authenticator.context;
    }

    static boolean setStopRequested(FingerprintAuthenticator authenticator, boolean stopRequested) {
        authenticator.stopRequested = stopRequested;
        return stopRequested;
    }

    static int retryCountOf(FingerprintAuthenticator authenticator) {
        return authenticator.retryCount;
    }

    static void startSamsungIdentify(FingerprintAuthenticator authenticator) {
        authenticator.startSamsungIdentify();
    }

    static void releaseHuawei(FingerprintAuthenticator authenticator) {
        authenticator.releaseHuawei();
    }

    static int attemptCountOf(FingerprintAuthenticator authenticator) {
        return authenticator.attemptCount;
    }

    static void releaseSamsung(FingerprintAuthenticator authenticator) {
        authenticator.releaseSamsung();
    }

    static Thread listenerThreadOf(FingerprintAuthenticator authenticator) {
        return authenticator.listenerThread;
    }

    static int getAndIncrementRetryCount(FingerprintAuthenticator authenticator) {
        // Post-increment: returns the count from before adding one, e.g. with retryCount 0 it
        // returns 0 and leaves the field at 1.
        return authenticator.retryCount++;
    }

    static void cancelSamsungIdentify(FingerprintAuthenticator authenticator) {
        authenticator.cancelSamsungIdentify();
    }

    static boolean activeOf(FingerprintAuthenticator authenticator) {
        return authenticator.active;
    }

    static boolean stopRequestedOf(FingerprintAuthenticator authenticator) {
        return authenticator.stopRequested;
    }

    static void startHuaweiIdentify(FingerprintAuthenticator authenticator) {
        authenticator.startHuaweiIdentify();
    }

    static int maxAttemptsOf(FingerprintAuthenticator authenticator) {
        return authenticator.maxAttempts;
    }

    static int getAndIncrementAttemptCount(FingerprintAuthenticator authenticator) {
        // Same post-increment rule for attemptCount: after startHuaweiFlow resets it, successive
        // calls return 0, 1, 2 and leave the field one higher each time.
        return authenticator.attemptCount++;
    }

    private Context context;

    private FingerprintCallback callback;

    private Dialog dialog;

    private TextView statusText;

    /**
     * Built during field initialization with a reference to this instance; startHuaweiIdentify
     * posts its what-codes 7 and 4 here.
     */
    Handler handler = new HuaweiStatusHandler(this);

    /**
     * Set from Spass.isFeatureEnabled in hasSamsungFingerprint; an exception during initialize
     * leaves the previous value in place, which is false for a new object.
     */
    boolean spassFeatureEnabled = false;

    private Spass spass;

    private SpassFingerprint spassFingerprint;

    /**
     * True from the moment startSamsungIdentify requests identification until
     * cancelSamsungIdentify clears it; it keeps startIdentify and cancelIdentify calls paired.
     */
    private boolean identifying = false;

    /**
     * Reset to zero by startSamsungFlow and advanced by getAndIncrementRetryCount; volatile, so a
     * write on one thread is seen by reads on another.
     */
    private volatile int retryCount = 0;

    private void showDialog() {
        // Creates the dialog lazily on first use; later calls only re-show it if it is hidden, so
        // the inflated view and statusText are reused.
        if (dialog == null) {
            createDialog();
        } else {
            if (!dialog.isShowing())
                dialog.show();

            return;
        }
    }

    private void createDialog() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.fingerprint_dialog,
                null);
        // The dialog is shown before its window receives the full-width layout and the inflated
        // view, so these settings apply to a dialog that is already displayed;
        // setCancelable(false) stops the back key from closing it, leaving the cancel button as
        // the way out.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams dlayout = new LinearLayout.LayoutParams(DialogLayoutParams.defaultParams);
        dlayout.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setContentView(dialogView, dlayout);

        // statusText is captured here for the callback classes, and the cancel button gets a
        // listener that holds this instance.
        statusText = (TextView) dialogView.findViewById(R.id.txt_statusText);
        ((Button) dialogView.findViewById(R.id.btn_cancel)).setOnClickListener(
                new DialogCancelClickListener(this));
    }

    /**
     * When neither flow is active, stop() only logs: a missing or hidden dialog is skipped,
     * cancelSamsungIdentify just logs when identifying is false, and releaseHuawei ignores a null
     * handle.
     */
    public void stop() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        cancelSamsungIdentify();
        releaseHuawei();
    }

    /**
     * The || short-circuits, so when the Spass check succeeds HwFingerprintAuth is never opened.
     */
    public boolean isAvailable() {
        // 看是否支持指纹认证
        return hasSamsungFingerprint() || checkHuaweiFingerprint();
    }

    /**
     * Initializes Spass and records whether the fingerprint feature is enabled; only then creates
     * spassFingerprint and returns true if a finger is registered. This is the only place spass
     * and spassFingerprint get non-null values, so it must run before startSamsungFlow.
     */
    public boolean hasSamsungFingerprint() {
        spass = new Spass();
        try {
            spass.initialize(context);
            spassFeatureEnabled = spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
        } catch (SsdkUnsupportedException e) {
            Logger.debug("Exception: " + e);
        } catch (UnsupportedOperationException e) {
            Logger.debug("Fingerprint Service is not supported in the device");
        }

        if (spassFeatureEnabled) {
            spassFingerprint = new SpassFingerprint(context);
            if (spassFingerprint.hasRegisteredFinger()) {
                return true;
            }
        }

        return false;
    }

    /**
     * One listener instance, holding this authenticator, is reused for every startIdentify call.
     */
    private SpassFingerprint.IdentifyListener spassListener = new SamsungIdentifyListener(this);

    /**
     * The limit is read by the callback classes through maxAttemptsOf; nothing in this class
     * compares a counter against it.
     */
    private int maxAttempts = 3;

    private void cancelSamsungIdentify() {
        Logger.debug("onReadyIdentify :" + (identifying ? "true" : "false"));
        // An IllegalStateException from cancelIdentify is logged and identifying is still cleared,
        // so a later startSamsungIdentify is not refused.
        if (identifying == true) {
            try {
                spassFingerprint.cancelIdentify();
                Logger.debug("cancelIdentify is called");
            } catch (IllegalStateException ise) {
                Logger.debug(ise.getMessage());
            }
            identifying = false;
        } else {
            Logger.debug("Please request Identify first");
        }
    }

    public void startSamsungFlow() {
        // Resets the retry counter for the new session before showing the dialog and requesting
        // identification.
        retryCount = 0;
        showDialog();
        startSamsungIdentify();
    }

    private void startSamsungIdentify() {
        try {
            // A second start while identifying is true is refused with only a log message.
            if (identifying == false) {
                identifying = true;
                spassFingerprint.startIdentify(spassListener);
                Logger.debug("Please identify finger to verify you");
            } else {
                Logger.debug("Please cancel Identify first");
            }
        } catch (UnsupportedOperationException e) {
            Logger.debug("Fingerprint Service is not supported in the device");
        }
    }

    private void releaseSamsung() {
        // Only drops the references; no Spass method is called here.
        if (spassFingerprint != null)
            spassFingerprint = null;

        if (spass != null)
            spass = null;
    }

    private HwFingerprintAuth huaweiAuth = null;

    private boolean stopRequested = false;

    public boolean checkHuaweiFingerprint() {
        // Opens a handle only to read the enrolled ids and releases it on both branches, so the
        // check leaves no session open; true means at least one id came back.
        huaweiAuth = HwFingerprintAuth.open(1);

        if (huaweiAuth == null) {
            Logger.debug("failed to open Huawei fingerprint authenticaion");
        } else {
            int[] fids = huaweiAuth.getIds();
            if (fids != null && fids.length != 0) {
                releaseHuawei();
                return true;
            } else {
                Logger.debug("no fingerprints enrolled, use settings to enroll fingerprints first");
                releaseHuawei();
            }
        }

        return false;
    }

    public void startHuaweiFlow() {
        attemptCount = 0;
        showDialog();

        // The listener thread is created once and kept; a repeated call only clears stopRequested
        // so the existing thread keeps serving, and attemptCount is reset for the new session
        // either way.
        if (listenerThread == null) {
            stopRequested = false;
            listenerThread = new HuaweiListenerThread(this);
            listenerThread.start();
        } else {
            stopRequested = false;
        }
    }

    private int attemptCount;

    private Thread listenerThread;

    private void startHuaweiIdentify() {
        // Releasing first keeps at most one handle open when identification restarts. If open
        // fails, what-code 7 goes to handler; with no enrolled ids the code is 4; a non-zero
        // return from startIdentify is also reported as 7.
        releaseHuawei();
        huaweiAuth = HwFingerprintAuth.open(1);

        if (huaweiAuth == null) {
            Logger.debug("failed to open Huawei fingerprint authenticaion");
            handler.sendEmptyMessage(7);
            return;
        } else {
            int[] fids = huaweiAuth.getIds();
            if (fids == null || fids.length == 0) {
                Logger.debug("no fingerprints enrolled, use settings to enroll fingerprints first");
                handler.sendEmptyMessage(4);
                return;
            }

            if (huaweiAuth.startIdentify(huaweiListener, 0, fids, 0) != 0) {
                handler.sendEmptyMessage(7);
            }
        }
    }

    private void releaseHuawei() {
        // The null check makes repeated calls harmless, and clearing the field keeps a released
        // handle from being used again.
        if (huaweiAuth != null) {
            huaweiAuth.release();
            huaweiAuth = null;
        }
    }

    /**
     * Starts true and is cleared only in finalize; the helper classes reach it through activeOf
     * and setActive.
     */
    private boolean active = true;

    /**
     * Passed to every startIdentify call made by startHuaweiIdentify.
     */
    private HwFingerprintAuth.IdentifyListener huaweiListener = new HuaweiIdentifyListener(this);

    @Override
    protected void finalize() throws Throwable {
        // At garbage collection, releases both libraries' references, clears active and drops the
        // thread reference before the superclass finalizer runs.
        releaseSamsung();
        releaseHuawei();
        active = false;
        if (listenerThread != null)
            listenerThread = null;

        super.finalize();
    }
}
