/*
 * Runnable that keeps a BClosure2 listener and a view, both set once at construction; its run
 * method does nothing.
 */
package com.symetor.common.ui.popup;

import android.view.View;

import com.edog.ELibrary;

class BClosure2x1 implements Runnable{
    final BClosure2 listener;
    final View view;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODE0");
    }

    BClosure2x1(BClosure2 listener, View view){
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {

    }
}
