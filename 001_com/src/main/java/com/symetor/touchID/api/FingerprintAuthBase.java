/*
 * A shared base for vendor fingerprint engines. It holds the context, two listeners, an active
 * flag and a UiHandler. Subclasses set themselves up through the init hook and name their Vendor.
 */
package com.symetor.touchID.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

import java.lang.ref.WeakReference;

public abstract class FingerprintAuthBase implements FingerprintEngine {
    protected FingerprintListener callback;
    protected Context context;
    protected UiHandler handler;
    protected boolean isActive;
    protected AuthListener listener;
    protected String tag;

    public FingerprintAuthBase(Context context, FingerprintListener callback, AuthListener listener) {
        // The tag is the runtime subclass name; for example, it is "HuaweiFingerprintAuth" for
        // that engine.
        this.tag = getClass().getSimpleName();
        this.isActive = false;
        this.handler = new UiHandler(this);
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        // init runs inside the base constructor, before subclass field initializers and
        // constructor bodies. Anything an override assigns can be overwritten by them afterwards.
        init();
    }

    protected void init() {}

    protected abstract Vendor getVendor();

    public static class UiHandler extends Handler {
        /**
         * The reference is weak, so messages still queued do not keep the engine and its Context
         * from being garbage collected.
         */
        WeakReference<FingerprintAuthBase> ref;

        static {
            ELibrary.getLibrary().i1("MjY4NDM3NjQ1");
        }

        public UiHandler(FingerprintAuthBase parent) {
            this.ref = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }
}
