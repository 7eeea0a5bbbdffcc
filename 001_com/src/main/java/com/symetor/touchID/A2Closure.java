/*
 * A FingerprintCallback that ignores every event, because all four callbacks have empty bodies.
 */
package com.symetor.touchID;

final class A2Closure implements FingerprintCallback {
    A2Closure() {
    }

    public void onCancel() {
    }

    public void onFailure() {
    }

    public void onFallback() {
    }

    public void onSuccess() {
    }
}
