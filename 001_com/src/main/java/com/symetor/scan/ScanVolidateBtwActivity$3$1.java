/*
 * Defines a Runnable that keeps a reference to the ScanVolidateBtwActivity$3 instance that created
 * it. Class initialization calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.scan;

import com.edog.ELibrary;

class ScanVolidateBtwActivity$3$1 implements Runnable {

    final ScanVolidateBtwActivity$3 outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDQ2");
    }

    ScanVolidateBtwActivity$3$1(ScanVolidateBtwActivity$3 scanvolidatebtwactivity3) {
        this.outer = scanvolidatebtwactivity3;
    }

    @Override
    public void run() {
    }

}
