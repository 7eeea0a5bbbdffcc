package com.symetor.mpcnewtouch.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.edog.ELibrary;

public class TextHighlighter {
    static {
        ELibrary.getLibrary().i1("MjY4NDM3MDg2");
    }

    /**
     * The price with its last two digits enlarged, as the quote boards show them; the text itself
     * is unchanged.
     */
    public static SpannableString highlight(Context ctx, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        int end = span.length();
        int digits = 0;
        int start = end;
        while (start > 0 && digits < 2) {
            if (Character.isDigit(span.charAt(start - 1))) {
                digits++;
            }
            start--;
        }
        if (digits > 0) {
            span.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
