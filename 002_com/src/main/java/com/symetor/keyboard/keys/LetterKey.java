/*
 * Character key: a Key with the floating preview turned off and white/black text colours set once
 * at construction, defaulting to the key_char backgrounds.
 */
package com.symetor.keyboard.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class LetterKey extends Key {

    public LetterKey(Context context, String text, String desc, int code, float widthRatio, Drawable normalBackground,
                     Drawable pressedBackground) {
        super(context, text, desc, code, widthRatio, normalBackground, pressedBackground);

        setShowFloat(false);
        setTextColorStateList(Color.WHITE, Color.BLACK);
    }

    public LetterKey(Context context, String text, String desc, int code, float widthRatio) {
        this(context, text, desc, code, widthRatio, ResourceUtil.getDrawableByName("key_char_normal.png"),
                ResourceUtil.getDrawableByName("key_char_pressed.png"));
    }

    /**
     * Adds nothing: drawing is left to Key, with the colours fixed in the constructor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
