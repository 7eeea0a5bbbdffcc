package com.symetor.onlineservice.connection;

import com.solvodor.framework.exception.FrameworkException;

/**
 * Receives the outcome of a connection attempt or a command: success, an error, or a cancel. Every
 * method has an empty default, so a listener implements only the outcomes it cares about. As a
 * ResultCallback it maps the page's result code: "0" success, "-99" timeout, anything else failure.
 */
public interface ConnectCallback extends ResultCallback {

    default void onSuccess() {
    }

    default void onFailure() {
    }

    default void onCancel() {
    }

    default void onTimeout() {
    }

    /** The connect attempt has ended, whatever its outcome. */
    default void onConnectResult() {
    }

    default void onLoadFailed() {
    }

    default void onConnectError2() {
    }

    default void onQueueFull() {
    }

    default void onException(FrameworkException exception) {
        onFailure();
    }

    @Override
    default void onResult(String result) {
        if ("0".equals(result)) {
            onSuccess();
        } else if ("-99".equals(result)) {
            onTimeout();
        } else {
            onFailure();
        }
    }

}
