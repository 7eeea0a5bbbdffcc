/*
 * Single-method callback that receives a DeviceInfo once one has been produced.
 */
package com.symetor.securekeypad;

public interface ResultCallback {
    void callback(DeviceInfo deviceInfo);
}
