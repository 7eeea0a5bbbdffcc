/*
 * Defines a Runnable that keeps a reference to the ScanVolidate$6 instance that created it; class
 * initialization calls ELibrary.getLibrary().i1.
 */
package com.symetor.scan;

import com.edog.ELibrary;

class ScanVolidate$6$1 implements Runnable {

    final ScanVolidate$6 outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDQ1");
    }

    ScanVolidate$6$1(ScanVolidate$6 scanvolidate6) {
        this.outer = scanvolidate6;
    }

    @Override
    public void run() {
    }

}
