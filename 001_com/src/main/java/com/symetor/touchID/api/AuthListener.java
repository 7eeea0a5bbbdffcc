/*
 * A callback for an authentication outcome: onSuccess, or onError with a message.
 */
package com.symetor.touchID.api;

public interface AuthListener {
    void onError(String message);

    void onSuccess();
}
