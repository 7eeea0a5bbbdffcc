/*
 * Ties a KeyboardPopup to one EditText: attach receives the Context, the input, an append flag and
 * a keyboard height, and hide is its counterpart. The fields keep the same values between calls,
 * and the visible flag starts as true.
 */
package com.symetor.pay.keyboard;

import android.content.Context;
import android.widget.EditText;

import com.edog.ELibrary;

/**
 * 安全键盘类
 */
public final class KeyboardController {

    private Context context;
    private int height;
    private EditText input;
    private KeyboardPopup keyboard;
    private boolean visible = true;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDIx");
    }

    private int[] getLocation() {
        return null;
    }

    public final void attach(Context context, EditText input, boolean append, int keyboardHeight) {
    }

    public final void hide() {
    }
}
