package com.symetor.common.ui.edittext;

import com.edog.ELibrary;

/**
 * Runnable that keeps a reference to its GridEditText; run does nothing.
 */
class GridEditTextClosure implements Runnable {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODY3");}
    final GridEditText editText;


    GridEditTextClosure(GridEditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {}

}
