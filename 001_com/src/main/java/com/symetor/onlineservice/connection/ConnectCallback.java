package com.symetor.onlineservice.connection;

/**
 * Receives the outcome of a connection attempt: success, an error, or a later disconnect.
 */
public interface ConnectCallback {

    void onConnected();

    void onError();

    void onDisconnected();

}
