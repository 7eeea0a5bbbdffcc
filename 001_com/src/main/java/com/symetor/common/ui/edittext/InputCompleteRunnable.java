package com.symetor.common.ui.edittext;

import com.edog.ELibrary;

/**
 * Runnable that keeps a reference to its GridEditText; run tells its input-complete listener.
 */
class InputCompleteRunnable implements Runnable {

    static{ELibrary.getLibrary().i1("MjY4NDM2ODY3");}
    final GridEditText editText;


    InputCompleteRunnable(GridEditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        GridEditText.OnInputCompleteListener listener = GridEditText.inputCompleteListenerOf(editText);
        if (listener != null) {
            listener.onInputComplete();
        }
    }

}
