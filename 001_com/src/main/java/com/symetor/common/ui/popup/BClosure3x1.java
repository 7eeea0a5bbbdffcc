/*
 * Runnable that keeps a BClosure3 focus listener and a view, both final and set at construction;
 * running it does nothing.
 */
package com.symetor.common.ui.popup;

import android.view.View;

import com.edog.ELibrary;

class BClosure3x1 implements Runnable{
    final BClosure3 listener;
    final View view;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODE2");
    }

    BClosure3x1(BClosure3 listener, View view){
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {

    }
}
