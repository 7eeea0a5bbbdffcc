/*
 * Number-pad key: a LetterKey with its floating display turned off, plus a constructor that
 * supplies the digit-key drawables for the normal and clicked states.
 */
package com.symetor.keyboard.keys;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 数字键盘的Key
 */
public class NumberKey extends LetterKey {

    public NumberKey(
            Context activity, final String code, final String label, final int altShiftLabelId,
            final float weight, final Drawable normal, final Drawable clicked) {
        super(activity, code, label, altShiftLabelId, weight, normal, clicked);
        // This runs after the LetterKey constructor, so it overrides any float setting that
        // constructor applied.
        setShowFloat(false);
    }
    
    public NumberKey(
            Context activity, final String code, final String label, final int altShiftLabelId,
            final float weight) {
        this(activity, code, label, altShiftLabelId, weight, ResourceUtil.getDrawableByName("key_dig_digit_normal.png"),  ResourceUtil.getDrawableByName("key_dig_digit_clicked.png"));
        setShowFloat(false);
    }

}
