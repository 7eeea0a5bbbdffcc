/*
 * Binds a ChatBridge and a StringBuilder to a Runnable. The field holds the same builder object
 * the caller passed, so text either side appends afterwards is shared.
 */
package com.symetor.onlineservice.connection;

import com.edog.ELibrary;

class BClosure6 implements Runnable {

    final ChatBridge connection;
    final StringBuilder builder;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzA2");
    }

    BClosure6(ChatBridge connection1, StringBuilder stringbuilder) {
        connection = connection1;
        builder = stringbuilder;
    }

    @Override
    public void run() {
    }
}
