package com.symetor.onlineservice.connection;

import com.edog.ELibrary;

/**
 * Runnable bound to one ChatBridge, so it can run a task against it later on another thread.
 */
class BClosure2 implements Runnable {

    final ChatBridge connection;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzAy");
    }

    BClosure2(ChatBridge connection1) {
        connection = connection1;
    }

    @Override
    public void run() {
    }
}
