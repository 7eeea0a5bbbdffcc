/*
 * Defines a thread that holds its owning ScanInterceptImpl and the BTCRequest and Dialog passed at
 * construction. Class initialization first calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.scan;

import android.app.Dialog;

import com.symetor.btwapview.domain.BTCRequest;
import com.edog.ELibrary;

class ScanInterceptImpl$1 extends Thread {

    final ScanInterceptImpl outer;
    final BTCRequest result;
    final Dialog dialog;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDQz");
    }

    ScanInterceptImpl$1(ScanInterceptImpl scaninterceptimpl, BTCRequest btcrequest, Dialog dialog) {
        super();
        this.outer = scaninterceptimpl;
        this.result = btcrequest;
        this.dialog = dialog;
    }

    @Override
    public void run() {
    }

}
