/*
 * Packages a ChatBridge, a key string and a ConnectCallback into final fields of a Runnable, so
 * the three values travel together to whatever thread or queue later runs it.
 */
package com.symetor.onlineservice.connection;

import com.edog.ELibrary;

class BClosure3 implements Runnable {

    final ChatBridge connection;
    final String key;
    final ConnectCallback callback;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzAz");
    }

    BClosure3(ChatBridge connection1, String s, ConnectCallback connectcallback) {
        connection = connection1;
        key = s;
        callback = connectcallback;
    }

    @Override
    public void run() {
    }
}
