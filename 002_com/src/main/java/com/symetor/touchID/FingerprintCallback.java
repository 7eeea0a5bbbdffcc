/*
 * Four outcome callbacks that an authentication flow reports to its caller.
 */
package com.symetor.touchID;

public interface FingerprintCallback {

    void onSuccess();

    void onCancel();

    void onFailure();

    void onFallback();
}
