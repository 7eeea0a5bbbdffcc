/*
 * Captures a ChatBridge with a host, a token, a ConnectCallback and a string array as final fields
 * of a Runnable. The array field refers to the caller's own array, so later changes to its
 * elements are seen here.
 */
package com.symetor.onlineservice.connection;

import com.edog.ELibrary;

class BClosure4 implements Runnable {

    final ChatBridge connection;
    final String host;
    final String token;
    final ConnectCallback callback;
    final String[] args;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzA0");
    }

    BClosure4(ChatBridge connection1, String host1, String token1, ConnectCallback connectcallback, String as[]) {
        connection = connection1;
        host = host1;
        token = token1;
        callback = connectcallback;
        args = as;
    }

    @Override
    public void run() {
    }
}
