package com.symetor.mpcnewtouch.util;

import android.content.Context;
import android.text.SpannableString;

import com.edog.ELibrary;

public class TextHighlighter {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDg2");
    }

    public static SpannableString highlight(Context ctx, String text) {
        return null;
    }
}
