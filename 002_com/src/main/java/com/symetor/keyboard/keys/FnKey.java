/*
 * Function key: a Key with the floating preview turned off and black/white text colours,
 * defaulting to the large digit-button backgrounds.
 */
package com.symetor.keyboard.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class FnKey extends Key {

    public FnKey(Context context, String text, String desc, int code, float widthRatio) {
        this(context, text, desc, code, widthRatio, ResourceUtil.getDrawableByName("key_dig_btn_big_normal.png"), ResourceUtil.getDrawableByName("key_dig_btn_big_clicked.png"));
    }

    public FnKey(Context context, String text, String desc, int code, float widthRatio, Drawable normalBackground, Drawable pressedBackground) {
        super(context, text, desc, code, widthRatio, normalBackground, pressedBackground);

        setShowFloat(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colours are reapplied before every draw, in the opposite order from LetterKey's.
        setTextColorStateList(Color.BLACK, Color.WHITE);

        super.onDraw(canvas);
    }
}
