package com.symetor.onlineservice.connection;

import com.edog.ELibrary;

/**
 * Runnable bound to one ChatBridge, so it can run work against that connection on another
 * thread.
 */
class BClosure implements Runnable {

    final ChatBridge connection;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzAx");
    }

    BClosure(ChatBridge connection1) {
        connection = connection1;
    }

    @Override
    public void run() {
    }
}
