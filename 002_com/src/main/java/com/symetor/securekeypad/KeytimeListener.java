/*
 * Asks the implementer to produce a DeviceInfo and deliver it through the given ResultCallback.
 */
package com.symetor.securekeypad;

public interface KeytimeListener {
    void acquireKeytime(ResultCallback callback);
}
