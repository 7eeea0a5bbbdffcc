/*
 * Binds a ChatBridge and one text string to a Runnable through final fields, for work that needs
 * both when it runs later.
 */
package com.symetor.onlineservice.connection;

import com.edog.ELibrary;

class BClosure5 implements Runnable {

    final ChatBridge connection;
    final String text;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzA1");
    }

    BClosure5(ChatBridge connection1, String s) {
        connection = connection1;
        text = s;
    }

    @Override
    public void run() {
    }
}
