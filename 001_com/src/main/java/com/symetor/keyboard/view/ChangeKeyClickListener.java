/*
 * Click listener that holds the LetterKeyBoardView it serves; class loading first calls ELibrary's
 * i1.
 */
package com.symetor.keyboard.view;

import android.view.View;

import com.edog.ELibrary;

/**
 * 英文键盘监听
 */
class ChangeKeyClickListener implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTY0");
    }

    final LetterKeyBoardView view;

    ChangeKeyClickListener(LetterKeyBoardView view) {
        this.view = view;
    }

    /**
     * The parameter named view hides the field, so reach the keyboard view as this.view.
     */
    @Override
    public void onClick(final View view) {
    }
}
