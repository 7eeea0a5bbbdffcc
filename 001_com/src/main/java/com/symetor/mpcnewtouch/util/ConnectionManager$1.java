/*
 * Runnable keeping the ConnectionManager it was created for; its static block calls ELibrary's i1
 * on class load.
 */
package com.symetor.mpcnewtouch.util;

import com.edog.ELibrary;

class ConnectionManager$1 implements Runnable {
    final ConnectionManager manager;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDg3");
    }

    ConnectionManager$1(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
    }
}
