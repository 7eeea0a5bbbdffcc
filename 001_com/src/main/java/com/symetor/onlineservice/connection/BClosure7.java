package com.symetor.onlineservice.connection;

import com.edog.ELibrary;

/**
 * Runnable holding only a ChatBridge, for work that needs no other input.
 */
class BClosure7 implements Runnable {

    final ChatBridge connection;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzA3");
    }

    BClosure7(ChatBridge connection1) {
        connection = connection1;
    }

    @Override
    public void run() {
    }
}
