/*
 * A Runnable that captures an A2A3Closure watcher and a string value in final fields.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import com.edog.ELibrary;

class A2A3Closure1x2 implements Runnable {
    final A2A3Closure watcher;
    final String value;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDc4");
    }

    A2A3Closure1x2(A2A3Closure watcher, String value) {
        this.watcher = watcher;
        this.value = value;
    }

    @Override
    public void run() {
    }
}
