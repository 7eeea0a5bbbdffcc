package com.symetor.onlineservice.connection;

import com.edog.ELibrary;

/**
 * Runnable bound to one ChatConnection, so it can run work against that connection on another
 * thread.
 */
class BClosure implements Runnable {

    final ChatConnection connection;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzAx");
    }

    BClosure(ChatConnection connection1) {
        connection = connection1;
    }

    @Override
    public void run() {
    }
}
