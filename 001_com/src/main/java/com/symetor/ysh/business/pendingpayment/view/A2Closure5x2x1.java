/*
 * Runnable holding the A2Closure5x2 given to its constructor in outer. Class initialization calls
 * ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import com.edog.ELibrary;

class A2Closure5x2x1 implements Runnable {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODEx");
    }

    @Override
    public void run() {

    }

    A2Closure5x2x1(A2Closure5x2 outer2) {
        outer = outer2;
    }

    final A2Closure5x2 outer;
}
